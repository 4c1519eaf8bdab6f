/*
 * Builds the static content for a palm-reading feature from Android resources, reached through the
 * application context held by PreApp. getOptions assembles four hands, each with a name, an image
 * id and a list of pages. The per-category builders supply parallel arrays of titles and item
 * image ids, and buildGroups turns them into numbered pages plus a closing image-only page. The
 * build*Text methods stand apart from that tree: each turns a short digit code into a reading by
 * picking one string per section and joining the non-empty picks. Nothing is cached, so every call
 * reloads resources and allocates fresh objects.
 */
package com.zalnevo.predictor.palm;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;

import java.util.ArrayList;

public class PalmOptions {

    private static final String TAG = "e";


    /**
     * Returns a new list of four hands in fixed order. images and names are parallel arrays
     * indexed by the loop counter, so entry i pairs names[i] with images[i]. The loop runs to
     * images.length, so adding an image without adding a name throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<PalmHand> getOptions() {

        Resources resources = PreApp.getAppContext().getResources();

        int[] images = {R.drawable.i_, R.drawable.i8, R.drawable.i9, R.drawable.i7};

        String[] names = new String[4];
        names[0] = resources.getString(R.string.g7);
        names[1] = resources.getString(R.string.gj);
        names[2] = resources.getString(R.string.fq);
        names[3] = resources.getString(R.string.f6);


        ArrayList<PalmHand> palmHands = new ArrayList<>();
        PalmHand handData;
        ArrayList<PalmPage> pages;

        for (int i = 0; i < images.length; i++) {
            handData = new PalmHand();
            handData.setName(names[i]);
            handData.setPosition(images[i]);

            // The index picks which builder supplies the pages: 0 to 3 map to buildCategory1Groups
            // through buildCategory4Groups. An index outside 0..3 would add a hand whose pages
            // were never set, so a fifth image needs a fifth branch.
            if (i == 0) {

                pages = buildCategory1Groups();
                handData.setPages(pages);

            } else if (i == 1) {

                pages = buildCategory2Groups();
                handData.setPages(pages);

            } else if (i == 2) {

                pages = buildCategory3Groups();
                handData.setPages(pages);

            } else if (i == 3) {

                pages = buildCategory4Groups();
                handData.setPages(pages);
            }

            palmHands.add(handData);
        }


        return palmHands;
    }


    // Each digit of the code selects one paragraph per section; paragraphs are joined by blank lines.
    public static String buildThreeSectionText(String code) {

        Resources resources = PreApp.getAppContext().getResources();

        String[] sectionOneWords = {resources.getString(R.string.g9), resources.getString(R.string.g_)};
        String[] sectionTwoWords = {resources.getString(R.string.gb), resources.getString(R.string.gc), resources.getString(R.string.gd)};
        String[] sectionThreeWords = {resources.getString(R.string.gf), resources.getString(R.string.gg), resources.getString(R.string.gh), resources.getString(R.string.gi)};


        // code must have at least three characters, each a decimal digit. Shorter input throws
        // StringIndexOutOfBoundsException, and a non-digit throws NumberFormatException. Only the
        // first three characters are read, so any further characters are ignored.
        int firstChoice = Integer.parseInt(code.substring(0, 1));
        int secondChoice = Integer.parseInt(code.substring(1, 2));
        int thirdChoice = Integer.parseInt(code.substring(2, 3));


        // Each digit is an index into its section, so the valid ranges are 0-1, 0-2 and 0-3; a
        // larger digit throws ArrayIndexOutOfBoundsException. For code "102", the method takes
        // entry 1 of section one, entry 0 of section two and entry 2 of section three.
        String choseOne = sectionOneWords[firstChoice];
        // An empty pick gets no separator, so it leaves no extra blank line in the result.
        if (!TextUtils.isEmpty(choseOne)) {
            choseOne += "\n\n";
        }

        String choseTwo = sectionTwoWords[secondChoice];
        if (!TextUtils.isEmpty(choseTwo)) {
            choseTwo += "\n\n";
        }


        String choseThree = sectionThreeWords[thirdChoice];
        if (!TextUtils.isEmpty(choseThree)) {
            choseThree += "\n\n";
        }


        // Each kept paragraph ends in a separator, so the joined text has exactly one trailing
        // "\n\n" to drop whenever any pick was non-empty. If all picks are empty, text is "" and
        // is returned unchanged. If only the last pick is empty, the trim removes the separator
        // after the second pick.
        String text = choseOne + choseTwo + choseThree;
        if (text.endsWith("\n\n")) {
            text = text.substring(0, text.length() - 2);
        }


        return text;
    }


    /**
     * Uses the same selection and joining as buildThreeSectionText, with a fourth section added.
     * code needs at least four digits, with ranges 0-1, 0-2, 0-3 and 0-3; for example, "1203"
     * takes entries 1, 2, 0 and 3.
     */
    public static String buildFourSectionText(String code) {

        Resources resources = PreApp.getAppContext().getResources();

        String[] sectionOneWords = {resources.getString(R.string.gl), resources.getString(R.string.gm)};
        String[] sectionTwoWords = {resources.getString(R.string.go), resources.getString(R.string.gp), resources.getString(R.string.gq)};
        String[] sectionThreeWords = {resources.getString(R.string.gs), resources.getString(R.string.gt), resources.getString(R.string.gu), resources.getString(R.string.gv)};
        String[] sectionFourWords = {resources.getString(R.string.gx), resources.getString(R.string.gy), resources.getString(R.string.gz), resources.getString(R.string.h0)};

        int firstChoice = Integer.parseInt(code.substring(0, 1));
        int secondChoice = Integer.parseInt(code.substring(1, 2));
        int thirdChoice = Integer.parseInt(code.substring(2, 3));
        int fourthChoice = Integer.parseInt(code.substring(3, 4));


        String choseOne = sectionOneWords[firstChoice];
        if (!TextUtils.isEmpty(choseOne)) {
            choseOne += "\n\n";
        }


        String choseTwo = sectionTwoWords[secondChoice];
        if (!TextUtils.isEmpty(choseTwo)) {
            choseTwo += "\n\n";
        }


        String choseThree = sectionThreeWords[thirdChoice];
        if (!TextUtils.isEmpty(choseThree)) {
            choseThree += "\n\n";
        }


        String choseFour = sectionFourWords[fourthChoice];
        if (!TextUtils.isEmpty(choseFour)) {
            choseFour += "\n\n";
        }


        String text = choseOne + choseTwo + choseThree + choseFour;
        if (text.endsWith("\n\n")) {
            text = text.substring(0, text.length() - 2);
        }


        return text;
    }


    /**
     * A four-section variant over a different set of strings. Here the first two sections each
     * hold two entries, so the digits must be 0-1, 0-1, 0-3 and 0-3; for example, "0132".
     */
    public static String buildFourSectionTextSecond(String code) {

        Resources resources = PreApp.getAppContext().getResources();

        String[] sectionOneWords = {resources.getString(R.string.fs), resources.getString(R.string.ft)};
        String[] sectionTwoWords = {resources.getString(R.string.fv), resources.getString(R.string.fw)};
        String[] sectionThreeWords = {resources.getString(R.string.fy), resources.getString(R.string.fz), resources.getString(R.string.g0), resources.getString(R.string.g1)};
        String[] sectionFourWords = {resources.getString(R.string.g3), resources.getString(R.string.g4), resources.getString(R.string.g5), resources.getString(R.string.g6)};

        int firstChoice = Integer.parseInt(code.substring(0, 1));
        int secondChoice = Integer.parseInt(code.substring(1, 2));
        int thirdChoice = Integer.parseInt(code.substring(2, 3));
        int fourthChoice = Integer.parseInt(code.substring(3, 4));


        String choseOne = sectionOneWords[firstChoice];
        if (!TextUtils.isEmpty(choseOne)) {
            choseOne += "\n\n";
        }


        String choseTwo = sectionTwoWords[secondChoice];
        if (!TextUtils.isEmpty(choseTwo)) {
            choseTwo += "\n\n";
        }


        String choseThree = sectionThreeWords[thirdChoice];
        if (!TextUtils.isEmpty(choseThree)) {
            choseThree += "\n\n";
        }


        String choseFour = sectionFourWords[fourthChoice];
        if (!TextUtils.isEmpty(choseFour)) {
            choseFour += "\n\n";
        }


        String text = choseOne + choseTwo + choseThree + choseFour;
        if (text.endsWith("\n\n")) {
            text = text.substring(0, text.length() - 2);
        }


        return text;
    }




    /**
     * A four-section variant whose sections hold three, five, four and four entries, giving digit
     * ranges 0-2, 0-4, 0-3 and 0-3. For example, "2403" picks entries 2, 4, 0 and 3.
     */
    public static String buildFourSectionTextThird(String code) {

        Resources resources = PreApp.getAppContext().getResources();

        String[] sectionOneWords = {resources.getString(R.string.f8), resources.getString(R.string.f9), resources.getString(R.string.f_)};
        String[] sectionTwoWords = {resources.getString(R.string.fb), resources.getString(R.string.fc), resources.getString(R.string.fd), resources.getString(R.string.fe), resources.getString(R.string.ff)};
        String[] sectionThreeWords = {resources.getString(R.string.fh), resources.getString(R.string.fi), resources.getString(R.string.fj), resources.getString(R.string.fk)};
        String[] sectionFourWords = {resources.getString(R.string.fm),  resources.getString(R.string.fn), resources.getString(R.string.fo), resources.getString(R.string.fp)};


        int firstChoice = Integer.parseInt(code.substring(0, 1));
        int secondChoice = Integer.parseInt(code.substring(1, 2));
        int thirdChoice = Integer.parseInt(code.substring(2, 3));
        int fourthChoice = Integer.parseInt(code.substring(3, 4));


        String choseOne = sectionOneWords[firstChoice];
        if (!TextUtils.isEmpty(choseOne)) {
            choseOne += "\n\n";
        }


        String choseTwo = sectionTwoWords[secondChoice];
        if (!TextUtils.isEmpty(choseTwo)) {
            choseTwo += "\n\n";
        }


        String choseThree = sectionThreeWords[thirdChoice];
        if (!TextUtils.isEmpty(choseThree)) {
            choseThree += "\n\n";
        }


        String choseFour = sectionFourWords[fourthChoice];
        if (!TextUtils.isEmpty(choseFour)) {
            choseFour += "\n\n";
        }


        String text = choseOne + choseTwo + choseThree + choseFour;
        if (text.endsWith("\n\n")) {
            text = text.substring(0, text.length() - 2);
        }

        return text;
    }






    /**
     * Row k of itemImages holds the item drawables for titles[k]. buildGroups loops over titles,
     * so it throws if itemImages has fewer rows, and it ignores any extra rows. Rows may differ in
     * length, and the -1 values are stored as item image ids like any other entry. renewImageId
     * becomes the closing page's image.
     */
    private static ArrayList<PalmPage> buildCategory1Groups() {

        Resources resources = PreApp.getAppContext().getResources();

        String[] titles = {resources.getString(R.string.g8), resources.getString(R.string.ga), resources.getString(R.string.ge)};


        // Three titles produce pages 1 to 3 with 2, 3 and 4 items (counting the -1 entries),
        // followed by closing page 4.
        int[][] itemImages = {{R.drawable.hq, R.drawable.hr},
                {R.drawable.hs, R.drawable.ht, -1},
                {R.drawable.hu, R.drawable.hv, R.drawable.hw, -1}};

        int renewImageId = R.drawable.id;


        ArrayList<PalmPage> groups = buildGroups(titles, itemImages, renewImageId);
        return groups;
    }


    /**
     * Four titles produce pages 1 to 4 with 2, 3, 4 and 4 items, followed by closing page 5
     * carrying renewImageId.
     */
    private static ArrayList<PalmPage> buildCategory2Groups() {

        Resources resources = PreApp.getAppContext().getResources();
        String[] titles = {resources.getString(R.string.gk), resources.getString(R.string.gn), resources.getString(R.string.gr), resources.getString(R.string.gw)};

        int[][] itemImages = {{R.drawable.hx, R.drawable.hy},
                {R.drawable.hz, R.drawable.i0, -1},
                {R.drawable.i1, R.drawable.i2, R.drawable.i3, -1},
                {R.drawable.i4, R.drawable.i5, R.drawable.i6, -1}};

        int renewImageId = R.drawable.ib;

        ArrayList<PalmPage> groups = buildGroups(titles, itemImages, renewImageId);

        return groups;
    }


    /**
     * Like the second category, except the second row has no -1 entry, so the pages hold 2, 2, 4
     * and 4 items.
     */
    private static ArrayList<PalmPage> buildCategory3Groups() {


        Resources resources = PreApp.getAppContext().getResources();

        String[] titles = {resources.getString(R.string.fr), resources.getString(R.string.fu),
                resources.getString(R.string.fx), resources.getString(R.string.g2)};

        int[][] itemImages = {{R.drawable.hg, R.drawable.hh},
                {R.drawable.hi, R.drawable.hj},
                {R.drawable.hk, R.drawable.hl, R.drawable.hm, -1},
                {R.drawable.hn, R.drawable.ho, R.drawable.hp, -1}};

        int renewImageId = R.drawable.ic;


        ArrayList<PalmPage> groups = buildGroups(titles, itemImages, renewImageId);

        return groups;
    }




    /**
     * The first row has three items and the second has five, so the pages hold 3, 5, 4 and 4 items
     * before closing page 5.
     */
    private static ArrayList<PalmPage> buildCategory4Groups() {


        Resources resources = PreApp.getAppContext().getResources();

        String[] titles = {resources.getString(R.string.f7), resources.getString(R.string.fa), resources.getString(R.string.fg), resources.getString(R.string.fl)};

        int[][] itemImages = {{R.drawable.h4, R.drawable.h5, R.drawable.h6},
                {R.drawable.h7, R.drawable.h8, R.drawable.h9, R.drawable.h_, -1},
                {R.drawable.ha, R.drawable.hb, R.drawable.hc, -1},
                {R.drawable.hd, R.drawable.he, R.drawable.hf, -1}};

        int renewImageId = R.drawable.ia;

        ArrayList<PalmPage> groups = buildGroups(titles, itemImages, renewImageId);

        return groups;
    }


    /**
     * Turns parallel title and image arrays into pages numbered from 1, with one PalmItem per
     * image id in row order. It then appends a final page numbered names.length + 1, which has an
     * image id but no title or items set. An empty names array still yields a list holding only
     * that final page, with index 1.
     */
    private static ArrayList<PalmPage> buildGroups(String[] names, int[][] images, int buttonId) {

        ArrayList<PalmPage> groups = new ArrayList<>();
        PalmPage group;
        ArrayList<PalmItem> items;
        int[] oneContent;

        for (int i = 0; i < names.length; i++) {

            group = new PalmPage();
            group.setIndex(i + 1);
            group.setTitle(names[i]);

            // Each page gets a fresh item list, so pages never share a list.
            items = new ArrayList<>();
            oneContent = images[i];
            PalmItem item;

            for (int j = 0; j < oneContent.length; j++) {

                item = new PalmItem();
                item.setImageRes(oneContent[j]);
                items.add(item);
            }

            group.setItems(items);
            groups.add(group);
        }


        // Closing page that only carries an image.
        group = new PalmPage();
        group.setIndex(names.length + 1);
        group.setImageRes(buttonId);
        groups.add(group);

        return groups;
    }


}
