// Stand-in for the RX ad SDK's ad info type (used as a type only).
package com.rad.out;

public class RXAdInfo {
}
