package com.zalnevo.predictor.psychtest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Steps through the question pages of one test and then shows its result. Continue moves on to
 * the following tests in the list passed by PsychtestMainActivity.
 */
public class PsychtestContentActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private PsychtestAdapter adapter;
    private TextView titleText;
    private TextView pageCounterText;
    private TextView questionText;
    private ScrollView resultScroll;
    private ImageView resultImage;
    private TextView resultText;
    private TextView continueButton;
    /**
     * 1-based page of the current test. Pages 1 to size-1 are questions; size is the result.
     */
    private int currentPage = 1;
    private int sectionIndex = 0;
    private ArrayList<PsychtestSection> allSections;
    private PsychtestSection currentSection;
    private boolean resultShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psychtest_content);

        sectionIndex = getIntent().getIntExtra("all_selected_position", 0);
        allSections = (ArrayList<PsychtestSection>) getIntent().getSerializableExtra("all_section_list");
        currentSection = allSections.get(sectionIndex);

        titleText = findViewById(R.id.psychtest_title);
        pageCounterText = findViewById(R.id.psychtest_counter);
        questionText = findViewById(R.id.psychtest_question);
        listView = findViewById(R.id.psychtest_list);
        resultScroll = findViewById(R.id.psychtest_result);
        resultImage = findViewById(R.id.psychtest_result_image);
        resultText = findViewById(R.id.psychtest_result_text);
        continueButton = findViewById(R.id.psychtest_continue);
        continueButton.setOnClickListener(this);
        findViewById(R.id.psychtest_back).setOnClickListener(this);

        adapter = new PsychtestAdapter(this, new ArrayList<PsychtestOption>());
        listView.setAdapter(adapter);
        showCurrentPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.psychtest_back) {
            onBackPressed();
        } else if (v.getId() == R.id.psychtest_continue) {
            sectionIndex++;
            // Past the last test there is nothing left to show, so the screen closes.
            if (sectionIndex >= allSections.size()) {
                finish();
                return;
            }
            currentSection = allSections.get(sectionIndex);
            currentPage = 1;
            showCurrentPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the first question or from the result closes the screen.
        if (resultShown || currentPage <= 1) {
            finish();
            return;
        }
        currentPage--;
        showCurrentPage();
    }

    /**
     * Called by PsychtestAdapter once an option has been chosen.
     */
    public void nextPage() {
        currentPage++;
        showCurrentPage();
    }

    private void showCurrentPage() {
        ArrayList<PsychtestGroup> pages = currentSection.getQuestions();
        titleText.setText(currentSection.getTitle());
        if (currentPage >= pages.size()) {
            resultShown = true;
            pageCounterText.setVisibility(View.GONE);
            questionText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            resultScroll.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            // The last entry is the header, whose type is the result drawable.
            resultImage.setImageResource(pages.get(pages.size() - 1).getType());
            resultText.setText(buildResultText());
            return;
        }

        resultShown = false;
        PsychtestGroup page = pages.get(currentPage - 1);
        pageCounterText.setText("(" + currentPage + "/" + (pages.size() - 1) + ")");
        pageCounterText.setVisibility(View.VISIBLE);
        questionText.setText(page.getTitle());
        questionText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        resultScroll.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        adapter.clearSelection();
        adapter.updateItems(page.getOptions());
    }

    /**
     * Joins the stored state of every chosen option across the questions, in order, and passes
     * it to the resolver of this test: tests 0 to 5 use resolveChoiceA to resolveChoiceF.
     */
    private String buildResultText() {
        String selection = "";
        for (PsychtestGroup group : currentSection.getQuestions()) {
            if (group.getOptions() == null) {
                continue;
            }
            for (PsychtestOption option : group.getOptions()) {
                if (option.getState() != -1) {
                    selection += option.getState();
                }
            }
        }

        String text = "";
        if (sectionIndex == 0) {
            text = PsychtestDataProvider.resolveChoiceA(selection);
        } else if (sectionIndex == 1) {
            text = PsychtestDataProvider.resolveChoiceB(selection);
        } else if (sectionIndex == 2) {
            text = PsychtestDataProvider.resolveChoiceC(selection);
        } else if (sectionIndex == 3) {
            text = PsychtestDataProvider.resolveChoiceD(selection);
        } else if (sectionIndex == 4) {
            text = PsychtestDataProvider.resolveChoiceE(selection);
        } else if (sectionIndex == 5) {
            text = PsychtestDataProvider.resolveChoiceF(selection);
        }
        return text;
    }
}
