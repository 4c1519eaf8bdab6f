/*
 * Stand-in for the private CS ad SDK: the configuration of one ad module
 * ("BaseModuleDataItemBean").
 */
package com.cs.bd.a.g.a;

public class d {

    private final int moduleId;
    private final String adSource;
    private final int adCount;

    public d(int moduleId, String adSource, int adCount) {
        this.moduleId = moduleId;
        this.adSource = adSource;
        this.adCount = adCount;
    }

    /** The module id. */
    public int b() {
        return moduleId;
    }

    /** The network that serves the module. */
    public String c() {
        return adSource;
    }

    /** How many ads one request returns. */
    public int m() {
        return adCount;
    }
}
