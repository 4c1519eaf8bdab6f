/*
 * Builds the psychological test content entirely from string and drawable resources.
 * loadCategories creates six sections, each with a title and a question list produced by one of
 * the buildGroup helpers. Each helper supplies one question title, its four or five choices and a
 * header drawable to buildGroups. buildGroups turns these into PsychtestGroup entries plus a
 * trailing header entry. The resolveChoice methods map a numeric string to one text from a fixed
 * table of four or five strings. Every lookup goes through the application context, so PreApp must
 * already hold it.
 */
package com.zalnevo.predictor.psychtest;

import android.content.res.Resources;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.util.ContextUtils;

import java.util.ArrayList;

/**
 * Provide Psychological Test Data
 */
public class PsychtestDataProvider {
    private static final String TAG = "e";

    /**
     * Load categories of psychological test.
     *
     * @return psychological test categories
     */
    public static ArrayList<PsychtestSection> loadCategories() {
        Resources resources = PreApp.getAppContext().getResources();

        String[] titles = new String[6];
        titles[0] = resources.getString(R.string.m5);
        titles[1] = resources.getString(R.string.m4);
        titles[2] = resources.getString(R.string.m6);
        titles[3] = resources.getString(R.string.m7);
        titles[4] = resources.getString(R.string.m3);
        titles[5] = resources.getString(R.string.m8);

        ArrayList<PsychtestSection> sections = new ArrayList<>();
        // The loop index picks the builder: section 0 uses buildGroupOne and section 5 uses
        // buildGroupSix. The order of the titles array therefore decides which title is paired
        // with which question group.
        for (int i = 0; i < titles.length; i++) {
            PsychtestSection content = new PsychtestSection();
            content.setTitle(titles[i]);
            if (i == 0) {
                content.setQuestions(buildGroupOne());
            } else if (i == 1) {
                content.setQuestions(buildGroupTwo());
            } else if (i == 2) {
                content.setQuestions(buildGroupThree());
            } else if (i == 3) {
                content.setQuestions(buildGroupFour());
            } else if (i == 4) {
                content.setQuestions(buildGroupFive());
            } else if (i == 5) {
                content.setQuestions(buildGroupSix());
            }
            sections.add(content);
        }

        return sections;
    }

    /**
     * Parses str as a decimal int and uses it directly as the array index, so "2" returns the
     * third string. Non-numeric text throws NumberFormatException, and values outside 0–3 throw
     * ArrayIndexOutOfBoundsException. The table is rebuilt from resources on every call.
     */
    public static String resolveChoiceA(String str) {
        int index = Integer.parseInt(str);
        String[] choiceA = new String[4];
        choiceA[0] = ContextUtils.getStringById(R.string.my);
        choiceA[1] = ContextUtils.getStringById(R.string.mz);
        choiceA[2] = ContextUtils.getStringById(R.string.n0);
        choiceA[3] = ContextUtils.getStringById(R.string.n1);
        return choiceA[index];
    }

    /**
     * Same lookup rule as resolveChoiceA, over its own four strings, so only "0" to "3" are valid.
     */
    public static String resolveChoiceB(String str) {
        int index = Integer.parseInt(str);
        String[] choiceA = new String[4];
        choiceA[0] = ContextUtils.getStringById(R.string.mp);
        choiceA[1] = ContextUtils.getStringById(R.string.mq);
        choiceA[2] = ContextUtils.getStringById(R.string.mr);
        choiceA[3] = ContextUtils.getStringById(R.string.ms);
        return choiceA[index];
    }

    /**
     * Same lookup rule, four entries, valid input "0" to "3".
     */
    public static String resolveChoiceC(String str) {
        int index = Integer.parseInt(str);
        String[] choiceA = new String[4];
        choiceA[0] = ContextUtils.getStringById(R.string.n7);
        choiceA[1] = ContextUtils.getStringById(R.string.n8);
        choiceA[2] = ContextUtils.getStringById(R.string.n9);
        choiceA[3] = ContextUtils.getStringById(R.string.n_);
        return choiceA[index];
    }

    /**
     * Same lookup rule, four entries, valid input "0" to "3".
     */
    public static String resolveChoiceD(String str) {
        int index = Integer.parseInt(str);
        String[] choiceA = new String[4];
        choiceA[0] = ContextUtils.getStringById(R.string.nf);
        choiceA[1] = ContextUtils.getStringById(R.string.ng);
        choiceA[2] = ContextUtils.getStringById(R.string.nh);
        choiceA[3] = ContextUtils.getStringById(R.string.ni);
        return choiceA[index];
    }

    /**
     * The only table with five entries, so "4" is valid here but out of range in every other
     * resolveChoice method.
     */
    public static String resolveChoiceE(String str) {
        int index = Integer.parseInt(str);
        String[] choiceA = new String[5];
        choiceA[0] = ContextUtils.getStringById(R.string.mf);
        choiceA[1] = ContextUtils.getStringById(R.string.mg);
        choiceA[2] = ContextUtils.getStringById(R.string.mh);
        choiceA[3] = ContextUtils.getStringById(R.string.mi);
        choiceA[4] = ContextUtils.getStringById(R.string.mj);
        return choiceA[index];
    }

    /**
     * Same lookup rule, four entries, valid input "0" to "3".
     */
    public static String resolveChoiceF(String str) {
        int index = Integer.parseInt(str);
        String[] choiceA = new String[4];
        choiceA[0] = ContextUtils.getStringById(R.string.np);
        choiceA[1] = ContextUtils.getStringById(R.string.nq);
        choiceA[2] = ContextUtils.getStringById(R.string.nr);
        choiceA[3] = ContextUtils.getStringById(R.string.ns);
        return choiceA[index];
    }

    /**
     * One question with four choices and drawable oq as its header. The result list holds two
     * groups: the question and the header.
     */
    private static ArrayList<PsychtestGroup> buildGroupOne() {
        Resources resources = PreApp.getAppContext().getResources();
        String[] titles = new String[1];
        titles[0] = resources.getString(R.string.mx);

        // options runs parallel to titles: options[i] holds the choices for titles[i].
        String[][] options = new String[1][];
        options[0] = new String[4];
        options[0][0] = ContextUtils.getStringById(R.string.mt);
        options[0][1] = ContextUtils.getStringById(R.string.mu);
        options[0][2] = ContextUtils.getStringById(R.string.mv);
        options[0][3] = ContextUtils.getStringById(R.string.mw);

        // null is passed for result because buildGroups never reads that parameter.
        return buildGroups(titles, null, options, R.drawable.oq);
    }

    private static ArrayList<PsychtestGroup> buildGroupTwo() {
        Resources resources = PreApp.getAppContext().getResources();
        String[] titles = new String[1];
        titles[0] = resources.getString(R.string.mo);

        String[][] options = new String[1][];
        options[0] = new String[4];
        options[0][0] = ContextUtils.getStringById(R.string.mk);
        options[0][1] = ContextUtils.getStringById(R.string.ml);
        options[0][2] = ContextUtils.getStringById(R.string.mm);
        options[0][3] = ContextUtils.getStringById(R.string.mn);

        return buildGroups(titles, null, options, R.drawable.os);
    }

    private static ArrayList<PsychtestGroup> buildGroupThree() {
        Resources resources = PreApp.getAppContext().getResources();
        String[] titles = new String[1];
        titles[0] = resources.getString(R.string.n6);

        String[][] options = new String[1][];
        options[0] = new String[4];
        options[0][0] = ContextUtils.getStringById(R.string.n2);
        options[0][1] = ContextUtils.getStringById(R.string.n3);
        options[0][2] = ContextUtils.getStringById(R.string.n4);
        options[0][3] = ContextUtils.getStringById(R.string.n5);

        return buildGroups(titles, null, options, R.drawable.or);
    }

    /**
     * Groups four, five and six all use drawable op as their header, while groups one to three
     * each use their own.
     */
    private static ArrayList<PsychtestGroup> buildGroupFour() {
        Resources resources = PreApp.getAppContext().getResources();
        String[] titles = new String[1];
        titles[0] = resources.getString(R.string.ne);

        String[][] options = new String[1][];
        options[0] = new String[4];
        options[0][0] = ContextUtils.getStringById(R.string.na);
        options[0][1] = ContextUtils.getStringById(R.string.nb);
        options[0][2] = ContextUtils.getStringById(R.string.nc);
        options[0][3] = ContextUtils.getStringById(R.string.nd);

        return buildGroups(titles, null, options, R.drawable.op);
    }

    private static ArrayList<PsychtestGroup> buildGroupFive() {
        Resources resources = PreApp.getAppContext().getResources();
        String[] titles = new String[1];
        titles[0] = resources.getString(R.string.me);

        String[][] options = new String[1][];
        // The only question with five choices.
        options[0] = new String[5];
        options[0][0] = ContextUtils.getStringById(R.string.m_);
        options[0][1] = ContextUtils.getStringById(R.string.ma);
        options[0][2] = ContextUtils.getStringById(R.string.mb);
        options[0][3] = ContextUtils.getStringById(R.string.mc);
        options[0][4] = ContextUtils.getStringById(R.string.md);

        return buildGroups(titles, null, options, R.drawable.op);
    }

    private static ArrayList<PsychtestGroup> buildGroupSix() {
        Resources resources = PreApp.getAppContext().getResources();
        String[] titles = new String[1];
        titles[0] = resources.getString(R.string.nn);

        String[][] options = new String[1][];
        options[0] = new String[4];
        options[0][0] = ContextUtils.getStringById(R.string.nj);
        options[0][1] = ContextUtils.getStringById(R.string.nk);
        options[0][2] = ContextUtils.getStringById(R.string.nl);
        options[0][3] = ContextUtils.getStringById(R.string.nm);

        return buildGroups(titles, null, options, R.drawable.op);
    }


    /**
     * Build psychological test groups.
     *
     * @param titles   question titles
     * @param result   question's result
     * @param options  question's choices
     * @param headerId question's group logo
     * @return psychological test groups
     */
    private static ArrayList<PsychtestGroup> buildGroups(String[] titles, int[][] result, String[][] options, int headerId) {
        // For n titles this returns n+1 groups: questions with ids 1..n, then a header with id
        // n+1. With one title, for example, it returns [question id 1 with its options, header id
        // 2].
        ArrayList<PsychtestGroup> groups = new ArrayList<>();
        //Content
        for (int i = 0; i < titles.length; i++) {
            PsychtestGroup item = new PsychtestGroup();
            item.setId(i + 1);
            item.setTitle(titles[i]);
            ArrayList<PsychtestOption> option = new ArrayList<>();
            // options must have at least titles.length rows, or this throws
            // ArrayIndexOutOfBoundsException.
            String[] children = options[i];
            for (int j = 0; j < children.length; j++) {
                // Each new option starts with state -1, meaning unselected, from its constructor.
                PsychtestOption child = new PsychtestOption();
                child.setText(children[j]);
                option.add(child);
            }
            item.setOptions(option);
            groups.add(item);
        }
        //Header
        PsychtestGroup header = new PsychtestGroup();
        header.setId(titles.length + 1);
        // The header carries the drawable id in type and has no title or options. Question groups
        // keep type 0.
        header.setType(headerId);
        groups.add(header);

        return groups;
    }
}
