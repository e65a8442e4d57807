/*
 * Holds a mutable x position, time t and page number; the two-argument set resets page to 0, and
 * the constructors without a page leave it at Java's default of 0.
 */
package com.melvevik.modernrockfusion;

public class TracePoint {
    public int x;
    public long t;
    public int page;

    public TracePoint() {
        x = 0;
        t = 0;
    }

    public TracePoint(int xinit, long tinit) {
        x = xinit;
        t = tinit;
    }

    public TracePoint(int xinit, long tinit, int pinit) {
        x = xinit;
        t = tinit;
        page = pinit;
    }

    public void set(int xinit, long tinit) {
        x = xinit;
        t = tinit;
        page = 0;
    }

    public void set(int xinit, long tinit, int pinit) {
        x = xinit;
        t = tinit;
        page = pinit;
    }

    public int GetPage() { return page; }
    public int GetX() { return x; }
    public long GetT() { return t; }
}
