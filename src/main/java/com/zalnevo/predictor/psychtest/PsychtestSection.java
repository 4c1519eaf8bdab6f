package com.zalnevo.predictor.psychtest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One psychological test: its title and its pages, the question groups followed by the header
 * entry whose type is the result drawable. Serializable because the list travels as an Intent
 * extra.
 */
public class PsychtestSection implements Serializable {

    private String title;
    private ArrayList<PsychtestGroup> questions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PsychtestGroup> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<PsychtestGroup> questions) {
        this.questions = questions;
    }
}
