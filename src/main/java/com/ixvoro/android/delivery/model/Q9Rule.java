/*
 * Plain holder for a rule with an id, name, prefix string, body and total lengths, and a kind. The
 * empty constructor leaves the ints at 0 and the strings null.
 */
package com.ixvoro.android.delivery.model;

public class Q9Rule {
    public Q9Rule() {}

    public Q9Rule(String id, String name, String preString, int bodyLength, int totalLength, String kind) {
        this.id = id;
        this.name = name;
        this.preString = preString;
        this.bodyLength = bodyLength;
        this.totalLength = totalLength;
        this.kind = kind;
    }

    public String id;

    public String name;

    public String preString;

    public int bodyLength;

    public int totalLength;

    public String kind;
}
