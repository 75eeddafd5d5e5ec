/*
 * Draws a question's shuffled letters as two rows of square tiles and lets the player pick them by
 * touching or dragging. init sizes the tiles from the screen and letter count, then initLayout
 * builds one tile per index of the question's edited letters string. That string is the shared
 * state: a chosen tile's character becomes RANDOM_LETTER_HIDDEN, a tile removed by a hint becomes
 * RANDOM_LETTER_REMOVED_BY_HINT, and the hint, clear and restore methods read these markers to
 * decide what to show. Picks reach the RandomLettersListener one letter at a time.
 */
package com.pribevel.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.pribevel.R;
import com.pribevel.activities.BaseActivity;
import com.pribevel.database.Question;
import com.pribevel.managers.ExceptionManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.Consts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomLettersLayout extends LinearLayout implements View.OnTouchListener {

    //Constants
    private static final int NUM_OF_ROWS = 2;
    /**
     * Static, so each call to init overwrites the row size and count used by every instance.
     */
    private static int LETTERS_IN_ROW;
    private static int LETTERS_COUNT;

    public RandomLettersListener mListener;

    //Members
    private Question mQuestion;
    /**
     * Index into mArrayOfLettersTvs of the highlighted tile, kept between touch events so the
     * highlight can move as the finger drags.
     */
    private int mLastTouchPos = -1; // -1 means no letter is touched
    private int mLetterTvSize;
    private List<TextView> mArrayOfLettersTvs = new ArrayList<TextView>();

    public RandomLettersLayout(Context context) {
        super(context);
    }

    public RandomLettersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Init the layout with the question data
     */
    public void init(Question question, RandomLettersListener listener) {
        try {
            mQuestion = question;
            mListener = listener;
            // Letters are generated only once per question; a question that already has them keeps
            // its earlier shuffle and chosen state.
            if (mQuestion.getmOriginalRandomLetters().isEmpty())
                mQuestion.initRandomLetters(getContext());

            int mRandomLettersLen = mQuestion.getmEditedRandomLetters().length();
            int availableWidth;
            if (MyUtils.isLandscape(getContext()))
                availableWidth = MyUtils.getScreenWidth() / 2;
            else
                availableWidth = MyUtils.getScreenWidth();

            // Two equal rows: 12 letters give 6 per row.
            LETTERS_IN_ROW = mRandomLettersLen / NUM_OF_ROWS;
            // Each tile has a margin on both sides, so n tiles in a row use 2n margins; with a
            // width of 1080 and a margin of 4, 12 letters give (1080 - 48) / 6 = 172 pixels per
            // tile, and 8 letters get the same size with only 4 per row.
            if (mRandomLettersLen == 8 || mRandomLettersLen == 12) {
                // For 8 or 12 characters, the letter size is computed as for 6 characters in a row
                mLetterTvSize = (availableWidth - (Consts.RANDOM_LAYOUT_LETTERS_MARGIN * 12)) / 6;
            } else if (mRandomLettersLen == 14) {
                // If there are 14 characters, than there should be only 7 characters in a row
                mLetterTvSize = (availableWidth - (Consts.RANDOM_LAYOUT_LETTERS_MARGIN * 14)) / 7;
            } else if (mRandomLettersLen == 16) {
                // If there are 16 characters, than there should be only 8 characters in a row
                mLetterTvSize = (availableWidth - (Consts.RANDOM_LAYOUT_LETTERS_MARGIN * 16)) / 8;
            } else {
                // Any other count, the letter size is computed as for 9 characters in a row
                mLetterTvSize = (availableWidth - (Consts.RANDOM_LAYOUT_LETTERS_MARGIN * 18)) / 9;
            }

            // In portrait the tile is capped at 7.5% of the screen height, e.g. 144 pixels on a
            // 1920-pixel screen, so the two rows do not take too much vertical space.
            if (!MyUtils.isLandscape(getContext()))
                mLetterTvSize = Math.min(mLetterTvSize, (int) (MyUtils.getScreenHeight() * 0.075f));

            // Only this many tiles are built, and random indices in the hint are drawn below it.
            LETTERS_COUNT = LETTERS_IN_ROW * NUM_OF_ROWS;
            setOnTouchListener(this);
            initLayout();
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    /**
     * Build the layout according to the question data
     */
    private void initLayout() {
        try {
            int i = 0;
            // Tiles are added row by row, so index i sits in row i / LETTERS_IN_ROW and matches
            // character i of the letters string.
            for (int rows = 0; rows < NUM_OF_ROWS; rows++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                for (int cols = 0; cols < LETTERS_IN_ROW; cols++) {

                    LinearLayout.LayoutParams letterLayoutParams = new LinearLayout.LayoutParams(mLetterTvSize, mLetterTvSize);
                    letterLayoutParams.setMargins(Consts.RANDOM_LAYOUT_LETTERS_MARGIN,
                            Consts.RANDOM_LAYOUT_LETTERS_MARGIN,
                            Consts.RANDOM_LAYOUT_LETTERS_MARGIN,
                            Consts.RANDOM_LAYOUT_LETTERS_MARGIN);
                    AppCompatTextView textView = new AppCompatTextView(getContext());
                    textView.setLayoutParams(letterLayoutParams);
                    textView.setTextColor(getResources().getColor(R.color.random_letter_text_color));
                    textView.setBackgroundResource(R.drawable.background_letter_random);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Consts.RANDOM_LAYOUT_MAX_TEXT_SIZE);
                    textView.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 1, TypedValue.COMPLEX_UNIT_DIP);

                    Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.alef_bold);
                    textView.setTypeface(typeface);

                    textView.setPadding(Consts.RANDOM_LAYOUT_LETTERS_PADDING, Consts.RANDOM_LAYOUT_LETTERS_PADDING,
                            Consts.RANDOM_LAYOUT_LETTERS_PADDING, Consts.RANDOM_LAYOUT_LETTERS_PADDING);
                    textView.setGravity(Gravity.CENTER);


                    // A tile the player already chose keeps its original letter but stays
                    // invisible, so animateAllLettersBackToScreen can show it again with the right
                    // text.
                    if (mQuestion.getmEditedRandomLetters().charAt(i) == Consts.RANDOM_LETTER_HIDDEN) {
                        textView.setVisibility(View.INVISIBLE);
                        //keep the original letter for a position that was already chosen
                        textView.setText(String.valueOf(mQuestion.getmOriginalRandomLetters().charAt(i)));
                    } else {
                        // A tile removed by a hint gets no text, since it is never shown again.
                        if (mQuestion.getmEditedRandomLetters().charAt(i) == Consts.RANDOM_LETTER_REMOVED_BY_HINT)
                            textView.setVisibility(View.INVISIBLE);
                        else
                            textView.setText(String.valueOf(mQuestion.getmEditedRandomLetters().charAt(i)));
                    }

                    mArrayOfLettersTvs.add(textView);
                    linearLayout.addView(textView);
                    i++;
                }
                addView(linearLayout);
            }
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();
            // ACTION_DOWN and ACTION_MOVE both only move the highlight; a letter is picked only on
            // ACTION_UP, and only on the tile under the finger when it lifts.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //break is missing on purpose
                case MotionEvent.ACTION_MOVE:
                    markRandomLetter(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    if (mLastTouchPos != -1) {
                        mArrayOfLettersTvs.get(mLastTouchPos).setBackgroundResource(R.drawable.background_letter_random);
                        // No letter is taken once the answer slots are full, and an invisible tile
                        // (already chosen or hinted away) cannot be taken again.
                        if (!mQuestion.isSolutionLayoutFull()) {
                            if (mArrayOfLettersTvs.get(mLastTouchPos).getVisibility() == VISIBLE)
                                onRandomLetterSelected(mLastTouchPos);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.TERMINAL, getName(), (BaseActivity) getContext());
        }
        // Returning true consumes the gesture so this view keeps getting the MOVE and UP events
        // after DOWN.
        return true;
    }

    /**
     * Mark random letter by finding the touched char and change it's background
     *
     * @param x touch x coordinate
     * @param y touch y coordinate
     */
    private void markRandomLetter(float x, float y) {
        int newTouchPos = -1;
        int i = 0;
        for (TextView textView : mArrayOfLettersTvs) {
            // Touch points are relative to this layout, while tile bounds are relative to their
            // row, so the layout's top padding is added to compare them.
            int top = textView.getTop() + Consts.RANDOM_LAYOUT_TOP_BOTTOM_PADDINGS;
            int bottom = textView.getBottom() + Consts.RANDOM_LAYOUT_TOP_BOTTOM_PADDINGS;
            // Tiles in the second row are shifted down by one tile height plus the padding between
            // rows.
            if (i >= LETTERS_IN_ROW) {
                top += textView.getBottom() + Consts.RANDOM_LAYOUT_ROWS_PADDING - textView.getTop();
                bottom += textView.getBottom() + Consts.RANDOM_LAYOUT_ROWS_PADDING - textView.getTop();
            }

            if (x >= textView.getLeft() && x <= textView.getRight()) {
                if (y >= top && y <= bottom) {
                    // If bounds overlap, the last matching tile wins, since the loop does not stop
                    // on a hit.
                    newTouchPos = i;
                }
            }
            i++;
        }

        // The old highlight is always cleared; moving off every tile leaves none highlighted and
        // resets mLastTouchPos to -1.
        if (mLastTouchPos != -1) {
            mArrayOfLettersTvs.get(mLastTouchPos).setBackgroundResource(R.drawable.background_letter_random);
            if (newTouchPos != -1) {
                mArrayOfLettersTvs.get(newTouchPos).setBackgroundResource(R.drawable.background_letter_random_pressed);
                mLastTouchPos = newTouchPos;
            } else {
                mLastTouchPos = -1;
            }
        } else {
            if (newTouchPos != -1) {
                mArrayOfLettersTvs.get(newTouchPos).setBackgroundResource(R.drawable.background_letter_random_pressed);
                mLastTouchPos = newTouchPos;
            }
        }
    }

    /**
     * Performe all needed actions when random letter is selected
     *
     * @param position to char we clicked
     */
    private void onRandomLetterSelected(int position) {
        try {
            SoundManager.getInstance().playSound("click");
            // The text is read before the tile is hidden; hidden tiles keep their text.
            String letter = mArrayOfLettersTvs.get(position).getText().toString();
            mArrayOfLettersTvs.get(position).setVisibility(INVISIBLE);

            // Replace the chosen letter with '#' so we can keep track on unchoosen letters
            mQuestion.setmEditedRandomLetters(mQuestion.getmEditedRandomLetters().substring(0, position) +
                    Consts.RANDOM_LETTER_HIDDEN +
                    mQuestion.getmEditedRandomLetters().substring(position + 1));

            //notify the listener about the chosen letter
            mListener.onRandomLetterClicked(letter);

        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.TERMINAL, getName(), (BaseActivity) getContext());
        }
    }


    /**
     * Only the view changes: the tile pops and becomes visible while the letters string keeps
     * whatever marker it had.
     */
    public void showLetter(int position) {

        AnimUtils.popLetterAnimation(mArrayOfLettersTvs.get(position), getContext());
        mArrayOfLettersTvs.get(position).setVisibility(VISIBLE);

    }

    public void revealLetter(int position) {
        // The tile is marked as removed by a hint rather than chosen, so
        // animateAllLettersBackToScreen will not bring it back.
        String lettersToRemove = TextUtils.replaceLetterAtIndex(mQuestion.getmEditedRandomLetters(), Consts.RANDOM_LETTER_REMOVED_BY_HINT, position);
        mQuestion.setmEditedRandomLetters(lettersToRemove);
        mArrayOfLettersTvs.get(position).setVisibility(View.INVISIBLE);
    }

    /**
     * Indicates if we should show the clear layout iv, i.e. if at least
     * one letter of the RandomLettersLayout has been chosen
     *
     * @return true if there is at least one chosen letter
     */
    public boolean shouldShowClearIv() {
        // Only player picks count; tiles removed by a hint use another marker and do not show the
        // clear button.
        return mQuestion.getmEditedRandomLetters().contains(String.valueOf(Consts.RANDOM_LETTER_HIDDEN));
    }

    /**
     * Hint: hide random letters that are not part of the answer
     */
    public void removeUnnecessaryLettersHint() {
        try {
            // Indices of the random letters used by the answer, which must not be hidden
            List<Integer> occurringLettersIndices = new ArrayList<>();

            // This first pass collects, for each answer character, the tile index that must stay;
            // separators and solution slots already revealed get -1, which no tile index matches.
            for (int c = 0; c < mQuestion.getAnswerTxt().length(); c++) {
                if (mQuestion.getmLastTry().charAt(c) == Consts.SOLUTION_LETTER_REVEAL_BY_HINT) {
                    // Nothing, the letter that the user choose was a revealed random letter
                } else {
                    char letter = mQuestion.getAnswerTxt().charAt(c);
                    if (MyUtils.isSeparator(letter) || mQuestion.getmLastTry().charAt(c) == Consts.SOLUTION_LETTER_REVEAL) {
                        occurringLettersIndices.add(-1);
                    } else {
                        // indexOf returns the first occurrence of the letter, so if there is a letter that
                        // occurrs more than once we will reveal the first occurrence again and again
                        // which will result in an eternal loop
                        int indexOfReoccuringChar = -1;

                        boolean redo = true;
                        // The search restarts on a fresh copy for each answer character, and every
                        // index it finds is overwritten with '$', so a repeated letter moves on to
                        // its next occurrence. E.g. tiles ABAC and answer AA: the first A keeps
                        // index 0; for the second A, index 0 is already kept, it becomes '$', and
                        // the next search finds 2.
                        String refArg = mQuestion.getmEditedRandomLetters();

                        // Mark each found occurrence of this letter with '$' until an unused index is found
                        while (redo) {
                            indexOfReoccuringChar = refArg.indexOf(String.valueOf(letter));
                            // Check if indexOfReoccuringChar has already been checked (that shouldn't be revealed)
                            redo = false;
                            for (int i : occurringLettersIndices) {
                                if (indexOfReoccuringChar == i) {
                                    redo = true;
                                }
                            }
                            if (indexOfReoccuringChar == refArg.length() - 1) {
                                refArg = refArg.substring(0, indexOfReoccuringChar) +
                                        '$';
                            } else {
                                refArg = refArg.substring(0, indexOfReoccuringChar) +
                                        '$' +
                                        refArg.substring(indexOfReoccuringChar + 1);
                            }

                        }

                            occurringLettersIndices.add(indexOfReoccuringChar);

                    }
                }
            }

            int randomIndex = 0;
            Random random = new Random();
            // The given percent of the needless letters is hidden. At 100, LETTERS_COUNT 14 and
            // getLettersCountWithoutRevealedLetters() 8 give 6.
            int lettersMustBeRevealedCount = ((LETTERS_COUNT - mQuestion.getLettersCountWithoutRevealedLetters()) * Consts.CLEAR_UNNECESSARY_LETTERS_PERCENT) / 100;
            // Only counts a letter once it has actually been hidden
            for (int i = 0; i < lettersMustBeRevealedCount; ) {
                randomIndex = random.nextInt(LETTERS_COUNT);

                boolean isLetterOccurring = false;
                for (int j = 0; j < occurringLettersIndices.size(); j++) {
                    if (occurringLettersIndices.get(j) == randomIndex)
                        isLetterOccurring = true;
                }

                // Only the REMOVED_BY_HINT marker is checked here, so a tile the player has chosen
                // (HIDDEN marker) can still be drawn and turned into a hint-removed tile.
                if (!isLetterOccurring && mQuestion.getmEditedRandomLetters().charAt(randomIndex) != Consts.RANDOM_LETTER_REMOVED_BY_HINT) {
                    i++;
                    if (randomIndex == mQuestion.getmEditedRandomLetters().length() - 1) {
                        mQuestion.setmEditedRandomLetters(mQuestion.getmEditedRandomLetters().substring(0, randomIndex) +
                                Consts.RANDOM_LETTER_REMOVED_BY_HINT);
                    } else {
                        mQuestion.setmEditedRandomLetters(mQuestion.getmEditedRandomLetters().substring(0, randomIndex) +
                                Consts.RANDOM_LETTER_REMOVED_BY_HINT +
                                mQuestion.getmEditedRandomLetters().substring(randomIndex + 1));
                    }

                    // Hide the letter in the view
                    mArrayOfLettersTvs.get(randomIndex).setVisibility(INVISIBLE);

                }
            }

        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }



    public void animateAllLettersBackToScreen(boolean addSound) {
        try {
            for (int i = 0; i < mArrayOfLettersTvs.size(); i++) {
                // Tiles hidden by the player's picks come back; hint-removed tiles stay hidden.
                // The letters string is not changed here.
                if (mArrayOfLettersTvs.get(i).getVisibility() == INVISIBLE) {
                    if (mQuestion.getmEditedRandomLetters().charAt(i) != Consts.RANDOM_LETTER_REMOVED_BY_HINT) {
                        mArrayOfLettersTvs.get(i).setVisibility(VISIBLE);
                        // The flag only decides whether each restored tile gets the pop animation.
                        if (addSound)
                            AnimUtils.popLetterAnimation(mArrayOfLettersTvs.get(i), getContext());
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    private String getName() {
        return this.getClass().getName();
    }

    public interface RandomLettersListener {
        void onRandomLetterClicked(String letter);
    }
}
