package com.pribevel.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.pribevel.R;
import com.pribevel.activities.BaseActivity;
import com.pribevel.database.Question;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.ExceptionManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.Consts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.SizeUtils;
import com.pribevel.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The layout of the solution's letters
 */
public class SolutionLettersLayout extends LinearLayout implements View.OnTouchListener {

    //Static consts declarations
    public static final String TAG = "SolutionLettersLayout";

    //Private members declarations
    private int mRowSpacePos = -1, mLastTouchPos = -1;
    private RandomLettersLayout mRandomLayout;
    private String mAnswerTxt;
    private Question mQuestion;
    private ArrayList<TextView> mArrayOfLettersTvs;

    //Public members declarations
    public SolutionLettersListener mListener;

    //region Constructors and Initialization
    //Custom Constructors
    public SolutionLettersLayout(Context context) {
        super(context);
    }

    public SolutionLettersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRandomLayout(RandomLettersLayout randomLayout) {
        mRandomLayout = randomLayout;
    }
    //endregion

    //region Getters and Setters
    public ArrayList<TextView> getmArrayOfLettersTvs() {
        return mArrayOfLettersTvs;
    }
    //endregion

    //region Public Methods

    /**
     * Initialize the layout between the question
     *
     * @param question the question to display
     * @param listener callback implementation
     */
    public void init(Question question, SolutionLettersListener listener) {
        mQuestion = question;
        mListener = listener;
        // An empty lastTry is built fresh before it is indexed position by position below.
        if (mQuestion.getmLastTry().isEmpty())
            mQuestion.initLastTry(0);
        // Old views and the old letter list are dropped, so calling init again rebuilds the layout
        // from scratch.
        removeAllViews();
        mArrayOfLettersTvs = new ArrayList<>();
        mAnswerTxt = mQuestion.getAnswerTxt();
        setOnTouchListener(this);
        initLayout();
    }

    //endregion

    //region Private Methods

    /**
     * Init the layout between the question, called when question is initialized
     */
    private void initLayout() {
        try {
            //region Init the introduction of the layout

            //Spaces declarations to format the letter tv's
            final float spaceConst = 1.1f;
            // This is the maximum number of letters in the first row before the next word wraps.
            // Answers of 14 characters or more allow 13; shorter answers allow 11.
            int spaceInLayout = mAnswerTxt.length() >= 14 ? 13 : 11;
            int letterSize = SizeUtils.getSolutionLetterSize(getContext(), 10);
            //Rows linear layouts declarations
            LinearLayout mFirstRowLayout = new LinearLayout(getContext());
            LinearLayout mSecondRowLayout = new LinearLayout(getContext());
            //Rows linear layouts parameters declarations
            LinearLayout.LayoutParams rowsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            rowsParams.gravity = Gravity.CENTER;
            mFirstRowLayout.setLayoutParams(rowsParams);
            mSecondRowLayout.setLayoutParams(rowsParams);
            // This requires the parent to be a RelativeLayout. Otherwise the cast throws and the
            // catch below reports the error. The margins are set on the existing params object.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.setMargins(Consts.SOLUTION_LAYOUT_LEFT_RIGHT_MARGINS, 0, Consts.SOLUTION_LAYOUT_LEFT_RIGHT_MARGINS, 0);
            //Declare the right absolute layout direction
            if(DataManager.getInstance().getCurrentDbType().getLanguageCode().equals("iw") ||
                    DataManager.getInstance().getCurrentDbType().getLanguageCode().equals("ar")) {
                // RTL is used only when the database language code is "iw" or "ar" and the
                // question's language is 1. All other cases are LTR.
                if (mQuestion.getLanguage() == Consts.LANGUAGE_LOCALE)
                    setLayoutDirection(LAYOUT_DIRECTION_RTL);
                else
                    setLayoutDirection(LAYOUT_DIRECTION_LTR);
            } else
                setLayoutDirection(LAYOUT_DIRECTION_LTR);
            //Init declarations of variables for the algorithm
            int mLettersAddedByAlgo = 0;
            mRowSpacePos = -1;
            mLastTouchPos = -1;
            boolean isSpace = false, isEndingSpaceCreated = false;
            //endregion

            //region Main creation loop declaration
            for (int i = 0; i < mAnswerTxt.length(); i++) {
                //region Init the text view of the letter
                AppCompatTextView letterTv = new AppCompatTextView(getContext());
                // The height is 1.1 times the width. For example, a letter size of 60 gives a
                // height of 66.
                LinearLayout.LayoutParams letterLayoutParams = new LinearLayout.LayoutParams(letterSize, (int) (letterSize * spaceConst));
                letterLayoutParams.setMargins(Consts.SOLUTION_LAYOUT_LEFT_RIGHT_LETTERS_MARGINS, 0, Consts.SOLUTION_LAYOUT_LEFT_RIGHT_LETTERS_MARGINS, 0);
                letterTv.setLayoutParams(letterLayoutParams);
                letterTv.setEms(1);
                letterTv.setGravity(Gravity.CENTER);
                // The tag marks the kind of letter: false means tappable, true means separator.
                // markLetter casts the tag to boolean, so every letter view must carry a Boolean
                // tag.
                letterTv.setTag(false);
                letterTv.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 1, TypedValue.COMPLEX_UNIT_DIP);
                letterTv.setTypeface(ResourcesCompat.getFont(getContext(), R.font.alef_bold));
                letterTv.setVisibility(VISIBLE);
                //endregion

                //Whether the current letter is a word separator (apostrophe excluded)
                boolean isSeparatorLetter = false;

                //Set the right content with the right font for the text viw and find if it's space based on state
                if (mQuestion.getmLastTry().charAt(i) == Consts.SOLUTION_LETTER_REVEAL_BY_HINT) {
                    letterTv.setText(String.valueOf(mAnswerTxt.charAt(i)));
                    letterTv.setBackgroundResource(R.drawable.background_letter_solution_reveal);
                    letterTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.solution_letter_text_color, null));
                } else if (mQuestion.getmLastTry().charAt(i) == Consts.SOLUTION_LETTER_WITHOUT_VALUE) {
                    letterTv.setText("");
                    letterTv.setBackgroundResource(R.drawable.background_letter_solution);
                    letterTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.solution_letter_text_color, null));
                } else if (MyUtils.isSeparator(mQuestion.getmLastTry().charAt(i))) {
                    letterTv.setTag(true);
                    letterTv.setText(String.valueOf(mQuestion.getmLastTry().charAt(i)));
                    letterTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.solution_letter_separator_text_color, null));
                    if ((mQuestion.getmLastTry().charAt(i) == Consts.APOSTROPHE)) {
                        // An apostrophe (39) gets half width and does not count as a word break. A
                        // space (32) is hidden but keeps its slot. Both kinds of separator set
                        // isSeparatorLetter.
                        letterLayoutParams.width = (letterSize / 2);
                    } else {
                        if(mQuestion.getmLastTry().charAt(i) == Consts.SPACE)
                            letterTv.setVisibility(View.INVISIBLE);
                        isSeparatorLetter = true;
                    }
                } else if (mQuestion.getmLastTry().charAt(i) == Consts.SOLUTION_LETTER_REVEAL) {
                    letterTv.setText(String.valueOf(mQuestion.getAnswerTxt().charAt(i)));
                    letterTv.setBackgroundResource(R.drawable.background_letter_solution_reveal);
                    letterTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.solution_letter_text_color, null));
                } else {
                    letterTv.setText(String.valueOf(mQuestion.getmLastTry().charAt(i)));
                    letterTv.setBackgroundResource(R.drawable.background_letter_solution);
                    letterTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.solution_letter_text_color, null));
                }

                //Solved question letters
                if(mQuestion.getStatus() == Consts.STATUS_SOLVED && !MyUtils.isSeparator(mQuestion.getmLastTry().charAt(i))) {
                    letterTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.solution_letter_text_color, null));
                    letterTv.setText(String.valueOf(mAnswerTxt.charAt(i)));
                }

                //region Analyze the text writing and add multiple spaces if needed
                if (isSpace && !isEndingSpaceCreated) {
                    //Find the length of the current word from the index
                    int temp = i;
                    // Measures the word that starts at i, counting apostrophes as part of the
                    // word. For example, "ABCDEF GHIJKL" has 13 letters, so spaceInLayout is 11.
                    // At i=7, temp stops at 13, which gives a word length of 6. Then 6 + 1 + 7
                    // letters already in the first row = 14, which is more than 11, so the second
                    // word wraps to a new row.
                    while (temp < mAnswerTxt.length() && (!MyUtils.isSeparator(mAnswerTxt.charAt(temp)) || (mAnswerTxt.charAt(temp) == Consts.APOSTROPHE))) {
                        temp++;
                    }
                    //if the word doesn't fit to the current row
                    if (((temp - i) + 1 + mLettersAddedByAlgo) > spaceInLayout) {
                        //Remove the ending space of the first row
                        if (mArrayOfLettersTvs.get(i - 1).getText().charAt(0) == Consts.SPACE)
                            mFirstRowLayout.removeViewAt(i - 1);
                        //Make the current space imaginary
                        mRowSpacePos = (i - 1);
                        //Put the new words at the beginning of the new row
                        isEndingSpaceCreated = true;
                    }
                    isSpace = false;
                }
                //endregion

                //region Add the letter
                if (isSeparatorLetter)
                    isSpace = true;
                //Add the letters tv to it's relevant row
                if (isEndingSpaceCreated)
                    mSecondRowLayout.addView(letterTv);
                else {
                    mLettersAddedByAlgo++;
                    mFirstRowLayout.addView(letterTv);
                }
                //endregion
                mArrayOfLettersTvs.add(letterTv);
            }
            //endregion

            //region Attach the rows layouts to the main one
            if (mSecondRowLayout.getChildCount() == 0) {
                //set the gravity of the main row
                mFirstRowLayout.setGravity(Gravity.CENTER);
                //Add the rows to the main layout
                addView(mFirstRowLayout);
                //Setting every letter size by letters amount
                if (mAnswerTxt.length() > 10) {
                    for (TextView letterTv : mArrayOfLettersTvs) {
                        LinearLayout.LayoutParams letterParams = (LinearLayout.LayoutParams) letterTv.getLayoutParams();
                        letterParams.width = (getLetterSize(mAnswerTxt.length()));
                    }
                }
            } else {
                //set the gravity of the rows
                mFirstRowLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                mSecondRowLayout.setGravity(Gravity.CENTER | Gravity.TOP);
                //Setting every letter size by letters amount
                int amountOfLetters1 = mFirstRowLayout.getChildCount();
                int amountOfLetters2 = mSecondRowLayout.getChildCount();
                boolean areTheLettersResizing = false;
                // In two-row mode, both rows are resized to the width for the longer row, so the
                // boxes match across rows.
                if(amountOfLetters1 > 10 || amountOfLetters2 > 10) {
                    //Setting the current letter size relatively to the largest amount of letters
                    if (amountOfLetters1 > amountOfLetters2)
                        letterSize = (getLetterSize(amountOfLetters1));
                    else
                        letterSize = (getLetterSize(amountOfLetters2));
                    areTheLettersResizing = true;
                }

                if(areTheLettersResizing) {
                    for (int i = 0; i < mFirstRowLayout.getChildCount(); i++) {
                        TextView letterTv = (TextView) mFirstRowLayout.getChildAt(i);
                        LinearLayout.LayoutParams letterParams = (LinearLayout.LayoutParams) letterTv.getLayoutParams();
                        letterParams.width = letterSize;
                        letterTv.setLayoutParams(letterParams);
                    }

                    for (int i = 0; i < mSecondRowLayout.getChildCount(); i++) {
                        TextView letterTv = (TextView) mSecondRowLayout.getChildAt(i);
                        LinearLayout.LayoutParams letterParams = (LinearLayout.LayoutParams) letterTv.getLayoutParams();
                        letterParams.width = letterSize;
                        letterTv.setLayoutParams(letterParams);
                    }
                }

                //Add the rows to the layout
                addView(mFirstRowLayout);
                addView(getRowsSpaceAsView());
                addView(mSecondRowLayout);
            }
            //endregion
        } catch (Exception e) {
            // All layout failures are logged with the answer and lastTry, then reported as a
            // navigation error. This requires the context to be a BaseActivity.
            Logger.e("AppDebugger", e.getMessage() + ", AnswerTxt: " + mAnswerTxt + " , LastTry: " + mQuestion.getmLastTry(), e);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    private int getLetterSize(int amountOfLetters) {
        return SizeUtils.getSolutionLetterSize(getContext(), amountOfLetters);
    }

    private View getRowsSpaceAsView() {
        View rowsSpace = new View(getContext());
        rowsSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Consts.SOLUTION_LAYOUT_ROWS_MARGIN));
        return rowsSpace;
    }

    //endregion

    //region Callbacks

    /**
     * Touch listener callback
     *
     * @param v     the view
     * @param event the event type
     * @return always true
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //Do not allow click when question is solved
        if(mQuestion.getStatus() == Consts.STATUS_SOLVED)
            return true;

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //region Calculate touch position by x and y
                markLetter(x, y);
                //endregion

                break;
            case MotionEvent.ACTION_UP:
                // The pressed background is reset on release. Only a non-empty slot is cleared and
                // reported.
                if (mLastTouchPos != -1) {
                    mArrayOfLettersTvs.get(mLastTouchPos).setBackgroundResource(R.drawable.background_letter_solution);
                    if(!mArrayOfLettersTvs.get(mLastTouchPos).getText().toString().isEmpty()) {
                        //region Play the click sound
                        SoundManager.getInstance().playSound("click");
                        onSolutionLetterClicked(mLastTouchPos, false);
                        return true;
                    }
                }

                break;
        }

        // Every event is consumed, including when the question is solved, so touches never pass to
        // other views.
        return true;
    }

    /**
     * Find the pressed position of the touch lister and set the unpressed letters as back to normal
     *
     * @param x the x position
     * @param y the y position
     */
    private void markLetter(int x, int y) {
        int pressedPos = -1, index = 0;
        for (TextView letterTv : mArrayOfLettersTvs) {
            // Separators are never highlighted or hit. Letters fixed by '@' or '$' can be hit but
            // are never marked pressed or reset. If several letters are hit, the last one wins.
            if (!(boolean) letterTv.getTag()) {
                //find y out of row position
                int tempY = y;
                //If the letter is in the second row
                if (mRowSpacePos != -1 && index > mRowSpacePos)
                    tempY = y - (this.getChildAt(0).getHeight() + Consts.SOLUTION_LAYOUT_ROWS_MARGIN);

                //find if point within the tv view
                if (isPointWithin(x, tempY, letterTv.getLeft(), letterTv.getRight(), letterTv.getTop(), letterTv.getBottom())) {
                    if (!isRemovedLetter(mQuestion.getmLastTry().charAt(index))) {
                        letterTv.setBackgroundResource(R.drawable.background_letter_solution_pressed);
                        pressedPos = index;
                    }
                } else if (!isRemovedLetter(mQuestion.getmLastTry().charAt(index)))
                    letterTv.setBackgroundResource(R.drawable.background_letter_solution);
            }
            index++;
        }

        // This stays -1 when the finger is not over any editable letter, so ACTION_UP then does
        // nothing.
        mLastTouchPos = pressedPos;
    }

    /**
     * Called when solution letter is clicked
     *
     * @param letterPos          the clicked letter position
     * @param isRevealLetterHint the identification flag for the caller
     */
    private void onSolutionLetterClicked(int letterPos, boolean isRevealLetterHint) {
        // The slot is cleared before the listener is called, so the listener sees the updated
        // lastTry.
        clearLetterFromSolution(letterPos, isRevealLetterHint, true);

        //Notify the listener
        try {
            mListener.onSolutionLetterClicked();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Question: " + mAnswerTxt, e);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    /**
     * Put a clicked letter from the solution back to the random letters
     *
     * @param position         the letters position in the solution letters
     * @param isRevealHint     a boolean flag to indicate whether the clicked letter came from reveal letter hint
     * @param animateLetterBox boolean whether to animate the letter from the solution to the random layout
     */
    private void clearLetterFromSolution(int position, boolean isRevealHint, boolean animateLetterBox) {
        try {
            //Find the letter from the solution
            String letterToReturn = String.valueOf(mQuestion.getmLastTry().charAt(position));
            //Find the first empty random slot whose original letter is the returned letter
            String editedRandomLetters = mQuestion.getmEditedRandomLetters();
            int i, letterPosOnLayout = -1;
            boolean flag = false;
            while (!flag) {
                // Finds the first empty random slot whose original letter equals the returned one.
                // Slots that don't match are marked '?' only in the local copy, so the next
                // indexOf moves past them. For example, with edited "A#B#", original "ACBD" and
                // returning 'D', slot 1 becomes '?' locally, slot 3 matches, and the edited
                // letters become "A#BD".
                i = editedRandomLetters.indexOf("#");
                if (i != -1) {
                    if (String.valueOf(mQuestion.getmOriginalRandomLetters().charAt(i)).equals(letterToReturn)) {
                        //Add the letter as it was in the random position
                        mArrayOfLettersTvs.get(position).setText("");
                        mQuestion.setmLastTry(mQuestion.getmLastTry().substring(0, position) + "#" + mQuestion.getmLastTry().substring(position + 1));
                        //Remove the letter from the edited random letters
                        //If user reveal letter hint (animation in the random letters is to be kept for later)
                        if (!isRevealHint)
                            letterPosOnLayout = i;

                        //Change the edited solution
                        mQuestion.setmEditedRandomLetters(mQuestion.getmEditedRandomLetters().substring(0, i) + letterToReturn + mQuestion.getmEditedRandomLetters().substring(i + 1));
                        //finish the loop
                        flag = true;
                    } else
                        editedRandomLetters = editedRandomLetters.substring(0, i) + "?" + editedRandomLetters.substring(i + 1);
                } else
                    break;
            }

            //Animate the letter back into the random layout
            if (letterPosOnLayout != -1 && animateLetterBox)
                mRandomLayout.showLetter(letterPosOnLayout);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Question: " + mAnswerTxt, e);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    /**
     * Remove all the letters from solution back to their place in the random letter layout
     */
    public void clearSolution(boolean animateBoxesBack) {
        try {
            //Remove every letter from the solution
            for (int i = 0; i < mQuestion.getmLastTry().length(); i++) {
                // Empty slots are skipped. Every other slot, including separators and fixed
                // letters, goes through clearLetterFromSolution, which leaves it alone if no
                // random slot matches.
                if (mQuestion.getmLastTry().charAt(i) != Consts.SOLUTION_LETTER_WITHOUT_VALUE)
                    clearLetterFromSolution(i, false, false);
            }
            //Move all the random letters back to their place
            mRandomLayout.animateAllLettersBackToScreen(animateBoxesBack);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Question: " + mAnswerTxt, e);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    private String getLastTryWithSolvedLetters(String lastTry) {
        String tempLastTry = "";
        for (int i = 0; i < lastTry.length(); i++) {
            if(isRemovedLetter(lastTry.charAt(i)))
                tempLastTry += String.valueOf(mAnswerTxt.charAt(i));
            else
                tempLastTry += String.valueOf(mQuestion.getmLastTry().charAt(i));
        }

        return tempLastTry;
    }

    /**
     * Reveals a random letter in the right place in the solution
     */
    public void revealLetterHint() {
        try {
            //region Init the random and current counter arrays
            Random rand = new Random();
            List<Integer> anotherKillerList = new ArrayList<>();
            for (int i = 0; i < mAnswerTxt.length(); i++)
                anotherKillerList.add(i);

            //Pick a random place in the solution
            int randomLetterPos = anotherKillerList.get(rand.nextInt(anotherKillerList.size()));
            char randomLetter = mAnswerTxt.charAt(randomLetterPos);
            // The loop only ends once it draws a position that is not a separator, is not already
            // fixed by '@' or '$', and does not already hold the right letter.
            while (MyUtils.isSeparator(randomLetter) || isRemovedLetter(mQuestion.getmLastTry().charAt(randomLetterPos)) || mQuestion.getmLastTry().charAt(randomLetterPos) == mAnswerTxt.charAt(randomLetterPos)) {
                randomLetterPos = anotherKillerList.get(rand.nextInt(anotherKillerList.size()));
                randomLetter = mAnswerTxt.charAt(randomLetterPos);
            }

            //Turn preview letter back to its place (if it has been pressed by mistake!!)
            if (!mArrayOfLettersTvs.get(randomLetterPos).getText().toString().equals(""))
                onSolutionLetterClicked(randomLetterPos, false);

            //Mark the letter to be replaced by an @ letter;
            String lastTry = mQuestion.getmLastTry();
            lastTry = TextUtils.replaceLetterAtIndex(lastTry, Consts.SOLUTION_LETTER_REVEAL_BY_HINT, randomLetterPos);
            mQuestion.setmLastTry(lastTry);
            mArrayOfLettersTvs.get(randomLetterPos).setText(String.valueOf(randomLetter));
            mArrayOfLettersTvs.get(randomLetterPos).setBackgroundResource(R.drawable.background_letter_solution_reveal);
            //Reveal the letter within the random letters
            //Remove one of the random letters
            int indexToSend = mQuestion.getmEditedRandomLetters().indexOf(randomLetter);
            //If the letter has been repeated
            if (indexToSend == -1) {
                indexToSend = mQuestion.getmLastTry().indexOf(randomLetter);
                while (mAnswerTxt.charAt(indexToSend) == randomLetter) {
                    indexToSend = mQuestion.getmLastTry().indexOf(randomLetter, indexToSend + 1);
                }
                onSolutionLetterClicked(indexToSend, true);
                indexToSend = mQuestion.getmEditedRandomLetters().indexOf(randomLetter);
            }

            mRandomLayout.revealLetter(indexToSend);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", AnswerTxt: " + mAnswerTxt + " LastTry: " + mQuestion.getmLastTry(), e);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    /**
     * Reveal the whole solution
     */
    public void revealAnswerHint() {
        try {
            int i = 0;
            //Change solution letters and reveal the answer
            for (TextView letterTv : mArrayOfLettersTvs) {
                if (letterTv != null) {
                    letterTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.solution_letter_text_color, null));
                    // The answer text is shown in every slot, but lastTry is not changed.
                    letterTv.setText(String.valueOf(mAnswerTxt.charAt(i)));
                }
                i++;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Question: " + mAnswerTxt, e);
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (BaseActivity) getContext());
        }
    }

    /**
     * Called when random letter is pressed in the RandomLettersLayout
     *
     * @param pressedLetter the pressed letter
     */
    public void onRandomLetterSelected(String pressedLetter) {
        // At least one '#' is expected. With none, indexOf returns -1 and the list lookup throws.
        int firstZero = mQuestion.getmLastTry().indexOf(Consts.SOLUTION_LETTER_WITHOUT_VALUE);
        //Add the letter in the location it belongs to in the solution
        mArrayOfLettersTvs.get(firstZero).setText(pressedLetter);
        //Change the last try
        mQuestion.setmLastTry(mQuestion.getmLastTry().substring(0, firstZero) + pressedLetter + mQuestion.getmLastTry().substring(firstZero + 1));
    }

    /**
     * Determines whether the question is solved or not based only on the current solution
     */
    public boolean isQuestionSolvedNow() {
        // Letters fixed by '@' or '$' are swapped for their answer letters before comparing, so
        // revealed slots count as correct.
        String lastTry = getLastTryWithSolvedLetters(mQuestion.getmLastTry());
        // Any empty slot means the question is not solved, even before comparing.
        if (!lastTry.contains(String.valueOf(Consts.SOLUTION_LETTER_WITHOUT_VALUE)))
            return lastTry.equals(mAnswerTxt);
        return false;
    }

    //endregion

    //region Getters
    private String getName() {
        return this.getClass().getName();
    }
    //endregion

    //region Statics

    static boolean isPointWithin(int x, int y, int left, int right, int top, int bottom) {
        // The bounds are inclusive, so a touch exactly on an edge counts as inside the letter.
        return x <= right && x >= left
                && y <= bottom && y >= top;
    }

    private boolean isRemovedLetter(char letter) {
        return letter == Consts.SOLUTION_LETTER_REVEAL_BY_HINT || letter == Consts.SOLUTION_LETTER_REVEAL;
    }
    //endregion

    //region Interfaces
    public interface SolutionLettersListener {
        void onSolutionLetterClicked();
    }
    //endregion


}
