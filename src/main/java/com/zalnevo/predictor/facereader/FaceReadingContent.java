/*
 * Builds the static content for the face-reading screens and turns a coded answer string back into
 * text. buildFaceScanItems makes four pages, each with a title, an image and steps from the
 * matching buildXCategory helper; all four helpers feed buildCategory, which makes one step per
 * question row and then a closing image-only step. The describeCategoryX methods read one digit
 * per question from their content argument, pick that option's text from a table, and join the
 * picks with blank lines. Each table has the same row count and row lengths as the icon and label
 * rows of the builder with the same number, so a digit picked in step i indexes row i of the
 * table. All text comes from the app Resources through PreApp's context, so these methods need the
 * application context to be set up.
 */
package com.zalnevo.predictor.facereader;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.util.ContextUtils;

import java.util.ArrayList;

public class FaceReadingContent {
    private static final String TAG = "e";

    /**
     * Returns four pages in drawable-array order; the if-chain ties page i to builder i, so adding
     * a fifth drawable without a fifth branch gives a page with no steps set.
     */
    public static ArrayList<FaceReadPage> buildFaceScanItems() {

        Resources res = PreApp.getAppContext().getResources();

        // These two arrays are parallel: titles[i] and indexs[i] describe the same page, so they
        // must keep the same length and order.
        int[] indexs = new int[]{
                R.drawable.gg,
                R.drawable.gi,
                R.drawable.gh,
                R.drawable.gf};
        String[] titles = new String[]{
                res.getString(R.string.co),
                res.getString(R.string.cr),
                res.getString(R.string.cq),
                res.getString(R.string.cp)};

        ArrayList<FaceReadPage> itemList = new ArrayList<>();
        FaceReadPage scanItem;
        for (int i = 0; i < indexs.length; i++) {
            scanItem = new FaceReadPage();
            scanItem.setTitle(titles[i]);
            scanItem.setIndex(indexs[i]);
            if (i == 0) {
                scanItem.setSteps(buildFirstCategory());
            } else if (i == 1) {
                scanItem.setSteps(buildSecondCategory());
            } else if (i == 2) {
                scanItem.setSteps(buildThirdCategory());
            } else if (i == 3) {
                scanItem.setSteps(buildFourthCategory());
            }
            itemList.add(scanItem);
        }
        return itemList;
    }

    /**
     * Reads content one character per row: digit k at position i picks option k of row i. For
     * example "1205" picks option 1 of row 0, option 2 of row 1, option 0 of row 2 and option 5 of
     * the six-entry last row, giving four blocks separated by blank lines. content must have at
     * least four characters and each must be a digit within its row's range, or substring,
     * parseInt or the array access throws.
     */
    public static String describeCategoryOne(String content) {

        Resources res = PreApp.getAppContext().getResources();
        // Row lengths 3, 3, 3 and 6 match the label rows of buildFirstCategory, so each digit is
        // the index of the option chosen in that step.
        String[][] categoryOneStrings
                = new String[][]{new String[]{res.getString(R.string.dg), res.getString(R.string.dh), res.getString(R.string.di)},
                                new String[]{res.getString(R.string.dk), res.getString(R.string.dl), res.getString(R.string.dm)},
                                new String[]{res.getString(2131755179), res.getString(R.string.dp), res.getString(R.string.dq)},
                                new String[]{res.getString(R.string.ds), res.getString(R.string.dt), res.getString(R.string.du),
                                             res.getString(R.string.dv), res.getString(R.string.dw), res.getString(R.string.dx)}};

        String[][] contents = categoryOneStrings;
        String outPutContent = "";
        String c1Content;
        for (int i = 0; i < contents.length; i++) {
            c1Content = contents[i][Integer.parseInt(content.substring(i, i + 1))];
            // Empty option strings are skipped so they do not leave an extra blank line between
            // blocks.
            if (!TextUtils.isEmpty(c1Content)) {
                outPutContent = outPutContent + c1Content + "\n\n";
            }
        }
        // Each kept block adds a trailing "\n\n"; removing the last one gives text with separators
        // only between blocks, and an empty result when every pick was empty.
        if (outPutContent.endsWith("\n\n")) {
            outPutContent = outPutContent.substring(0, outPutContent.length() - 2);
        }
        return outPutContent;
    }

    /**
     * Same decoding as describeCategoryOne over three rows of 2, 2 and 3 options, matching
     * buildSecondCategory; content needs at least three in-range digits, e.g. "012" picks option
     * 0, option 1, then option 2.
     */
    public static String describeCategoryTwo(String content) {
        String outPutContent;
        Resources res = PreApp.getAppContext().getResources();
        String[][] categoryTwoStrings = new String[][]{new String[]{res.getString(R.string.ev), res.getString(R.string.ew)},
                new String[]{res.getString(R.string.ey), res.getString(R.string.ez)},
                new String[]{res.getString(R.string.f1), res.getString(R.string.f2), res.getString(R.string.f3)}};
        String[][] contents = categoryTwoStrings;
        outPutContent = "";

        String c2EarContent;
        for (int i = 0; i < contents.length; i++) {
            c2EarContent = contents[i][Integer.parseInt(content.substring(i, i + 1))];
            if (!TextUtils.isEmpty(c2EarContent)) {
                outPutContent = outPutContent + c2EarContent + "\n\n";
            }
        }

        if (outPutContent.endsWith("\n\n")) {
            outPutContent = outPutContent.substring(0, outPutContent.length() - 2);
        }

        return outPutContent;
    }

    /**
     * Same decoding over three rows of 2, 3 and 2 options, matching buildThirdCategory; e.g. "021"
     * picks option 0, option 2 and option 1.
     */
    public static String describeCategoryThree(String content) {
        String outPutContent;
        Resources res = PreApp.getAppContext().getResources();
        String[][] categoryThreeStrings = new String[][]{
                new String[]{res.getString(R.string.ee), res.getString(R.string.ef)},
                new String[]{res.getString(R.string.eh), res.getString(R.string.ei), res.getString(R.string.ej)},
                new String[]{res.getString(R.string.el), res.getString(R.string.em)}
        };
        String[][] contents = categoryThreeStrings;
        outPutContent = "";
        String c3EarContent;
        for (int i = 0; i < contents.length; i++) {
            c3EarContent = contents[i][Integer.parseInt(content.substring(i, i + 1))];
            if (!TextUtils.isEmpty(c3EarContent)) {
                outPutContent = outPutContent + c3EarContent + "\n\n";
            }
        }
        if (outPutContent.endsWith("\n\n")) {
            outPutContent = outPutContent.substring(0, outPutContent.length() - 2);
        }
        return outPutContent;
    }

    /**
     * Only one row of four options, matching buildFourthCategory, so only the first character of
     * content is read; e.g. "3" returns the fourth string.
     */
    public static String describeCategoryFour(String content) {
        String outPutContent = "";
        Resources res = PreApp.getAppContext().getResources();

        String[][] categoryFourStrings = new String[][]{
                new String[]{res.getString(R.string.e3), res.getString(R.string.e4), res.getString(R.string.e5), res.getString(R.string.e6)}
        };
        String[][] contents = categoryFourStrings;
        String c4EarContent;
        for (int i = 0; i < contents.length; i++) {
            c4EarContent = contents[i][Integer.parseInt(content.substring(i, i + 1))];
            if (!TextUtils.isEmpty(c4EarContent)) {
                outPutContent = outPutContent + c4EarContent + "\n\n";
            }
        }
        if (outPutContent.endsWith("\n\n")) {
            outPutContent = outPutContent.substring(0, outPutContent.length() - 2);
        }
        return outPutContent;
    }


    /**
     * Four question steps: three with three options and one with six. lastIndex is the image shown
     * on the closing step that buildCategory appends.
     */
    private static ArrayList<FaceReadStep> buildFirstCategory() {

        Resources res = PreApp.getAppContext().getResources();

        String[] titles = new String[]{
                res.getString(R.string.df),
                res.getString(R.string.dj),
                res.getString(R.string.dn),
                res.getString(R.string.dr)};
        String[] label11 = new String[]{
                ContextUtils.getStringById(R.string.d1),
                ContextUtils.getStringById(R.string.d2),
                ContextUtils.getStringById(R.string.d3)};
        String[] label12 = new String[]{
                ContextUtils.getStringById(R.string.d4),
                ContextUtils.getStringById(R.string.d5),
                ContextUtils.getStringById(R.string.d6)};
        String[] label13 = new String[]{
                ContextUtils.getStringById(R.string.d7),
                ContextUtils.getStringById(R.string.d8),
                ContextUtils.getStringById(R.string.d9)};
        String[] label14 = new String[]{
                ContextUtils.getStringById(R.string.d_),
                ContextUtils.getStringById(R.string.da),
                ContextUtils.getStringById(R.string.db),
                ContextUtils.getStringById(R.string.dc),
                ContextUtils.getStringById(R.string.dd),
                ContextUtils.getStringById(R.string.de)};

        // Each icon row must be the same length as the label row at the same position, because
        // buildCategory walks the icon row and indexes the label row with the same j.
        int[][] iconsIndex = new int[][]{
                new int[]{R.drawable.nx, R.drawable.ny, R.drawable.nz},
                new int[]{R.drawable.o0, R.drawable.o1, R.drawable.o2},
                new int[]{R.drawable.o3, R.drawable.o4, R.drawable.o5},
                new int[]{R.drawable.o6, R.drawable.o7, R.drawable.o8, R.drawable.o9, R.drawable.o_, R.drawable.oa}};
        String[][] labels = new String[][]{
                label11, label12, label13, label14};
        final int lastIndex = R.drawable.oq;

        return buildCategory(titles, iconsIndex, labels, lastIndex);
    }

    /**
     * Three question steps with 2, 2 and 3 options, closed by an image-only step.
     */
    private static ArrayList<FaceReadStep> buildSecondCategory() {
        Resources res = PreApp.getAppContext().getResources();

        String[] titles = new String[]{
                res.getString(R.string.eu),
                res.getString(R.string.ex),
                res.getString(R.string.f0)};
        String[] label21 = new String[]{
                ContextUtils.getStringById(R.string.en),
                ContextUtils.getStringById(R.string.eo)};
        String[] label22 = new String[]{
                ContextUtils.getStringById(R.string.ep),
                ContextUtils.getStringById(R.string.eq)};
        String[] label23 = new String[]{
                ContextUtils.getStringById(R.string.er),
                ContextUtils.getStringById(R.string.es),
                ContextUtils.getStringById(R.string.et)};

        int[][] iconsIndex = new int[][]{
                new int[]{R.drawable.oi, R.drawable.oj},
                new int[]{R.drawable.ok, R.drawable.ol},
                new int[]{R.drawable.om, R.drawable.on, R.drawable.oo}};
        String[][] labels = new String[][]{label21, label22, label23};
        final int lastIndex = R.drawable.os;

        return buildCategory(titles, iconsIndex, labels, lastIndex);
    }

    /**
     * Three question steps with 2, 3 and 2 options, closed by an image-only step.
     */
    private static ArrayList<FaceReadStep> buildThirdCategory() {

        Resources res = PreApp.getAppContext().getResources();

        String[] titles = new String[]{
                res.getString(R.string.ed),
                res.getString(R.string.eg),
                res.getString(R.string.ek)};
        String[] label31 = new String[]{
                ContextUtils.getStringById(R.string.e7),
                ContextUtils.getStringById(R.string.e8)};
        String[] label32 = new String[]{
                ContextUtils.getStringById(R.string.e9),
                ContextUtils.getStringById(R.string.e_),
                ContextUtils.getStringById(R.string.ea)};
        String[] label33 = new String[]{
                ContextUtils.getStringById(R.string.eb),
                ContextUtils.getStringById(R.string.ec)};


        int[][] iconsIndex = new int[][]{
                new int[]{R.drawable.ob, R.drawable.oc},
                new int[]{R.drawable.od, R.drawable.oe, R.drawable.of},
                new int[]{R.drawable.og, R.drawable.oh}};
        String[][] labels = new String[][]{label31, label32, label33};
        final int lastIndex = R.drawable.or;

        return buildCategory(titles, iconsIndex, labels, lastIndex);
    }

    /**
     * A single question step with four options, so buildCategory returns two steps: id 1 with the
     * options and id 2 with the closing image.
     */
    private static ArrayList<FaceReadStep> buildFourthCategory() {

        Resources res = PreApp.getAppContext().getResources();

        String[] titles = new String[]{res.getString(R.string.e2)};
        String[] label41 = new String[]{
                ContextUtils.getStringById(R.string.dy),
                ContextUtils.getStringById(R.string.dz),
                ContextUtils.getStringById(R.string.e0),
                ContextUtils.getStringById(R.string.e1)};

        int[][] iconsIndex = new int[][]{
                new int[]{R.drawable.nt, R.drawable.nu, R.drawable.nv, R.drawable.nw}};
        String[][] labels = new String[][]{label41};
        final int lastIndex = R.drawable.op;

        return buildCategory(titles, iconsIndex, labels, lastIndex);
    }

    /**
     * Makes one step per title, numbered from 1, whose items pair iconsIndex[i][j] with
     * labels[i][j]; iconsIndex and labels need at least titles.length rows, and each label row
     * must be at least as long as its icon row. After the loop it adds a last step with id
     * titles.length + 1 that carries only lastIndex as its image and no title or items. For
     * example, the first category's four titles give steps 1 to 4 plus step 5.
     */
    private static ArrayList<FaceReadStep> buildCategory(String[] titles, int[][] iconsIndex,
                                                         String[][] labels, int lastIndex) {

        ArrayList<FaceReadStep> secondCategory = new ArrayList<>();
        FaceReadStep step;
        for (int i = 0; i < titles.length; i++) {
            step = new FaceReadStep();
            step.setId(i + 1);
            step.setTitle(titles[i]);
            ArrayList<FaceReadItem> items = new ArrayList<>();
            int[] index = iconsIndex[i];
            String[] label = labels[i];
            for (int j = 0; j < index.length; j++) {
                FaceReadItem item = new FaceReadItem();
                item.setImageRes(index[j]);
                item.setLabel(label[j]);
                items.add(item);
            }
            step.setItems(items);
            secondCategory.add(step);
        }
        // The closing step's id continues the numbering so ids stay consecutive across the whole
        // list.
        FaceReadStep last = new FaceReadStep();
        last.setId(titles.length + 1);
        last.setImageRes(lastIndex);
        secondCategory.add(last);

        return secondCategory;
    }

}
