// Stand-in for the RX ad SDK's error type (used as a type only).
package com.rad;

public class RXError {
}
