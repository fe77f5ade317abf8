/*
 * A session moves through these in order, ending in success or failure.
 */
package com.galvevan.sai.installer2.base.model;

public enum SaiPiSessionStatus {
    CREATED, QUEUED, INSTALLING, INSTALLATION_SUCCEED, INSTALLATION_FAILED
}
