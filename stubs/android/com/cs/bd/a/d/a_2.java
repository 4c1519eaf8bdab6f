/*
 * Stand-in for the private CS ad SDK: an offline ad of the SDK's own ("AdInfoBean"). The stand-in
 * serves none.
 */
package com.cs.bd.a.d;

public class a_2 {

    private final String packageName;

    public a_2(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
