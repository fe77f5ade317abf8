// Stand-in for the Umeng push SDK's message entity.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    /** The custom payload of the message. */
    public String custom;
}
