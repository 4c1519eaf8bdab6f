/*
 * One palm reading: its name is the heading, and its ordered pages are questions except the last,
 * which supplies the result image. It is Serializable so the list can travel as an Intent extra.
 */
package com.zalnevo.predictor.palm;

import java.io.Serializable;
import java.util.ArrayList;

public class PalmHand implements Serializable {

    /**
     * 标题
     */
    private String name;
    /**
     * 页面
     */
    private ArrayList<PalmPage> pages;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<PalmPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<PalmPage> pages) {
        this.pages = pages;
    }
}
