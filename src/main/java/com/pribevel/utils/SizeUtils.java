/*
 * Computes pixel sizes for game views from the screen size, the header dimension and the current
 * ad banner height, using MyUtils for screen metrics and orientation.
 */
package com.pribevel.utils;

import android.content.Context;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.pribevel.R;
import com.pribevel.managers.AdsManager;

public class SizeUtils {

    /**
     * Landscape starts from 70% of the screen width, portrait from the full screen height. Each
     * subtracts the header and ad heights, then scales by 0.6 or 0.4 to get the card width.
     * Portrait example: 1920 - 150 - 150 = 1620, and 1620 * 0.4 gives a card 648 px wide. An EMOJI
     * card is then 453 px high; other types are square. The view's existing LayoutParams object is
     * changed in place.
     */
    public static void setQuestionImageCvSize(Context context, CardView imageCv, int imageType) {
        ViewGroup.LayoutParams imageCvLayoutParams = imageCv.getLayoutParams();

        float headerHeight = context.getResources().getDimension(R.dimen.header_height);
        float adsHeight = AdsManager.getAdSize(context).getHeightInPixels(context);

        float imageCvHeightInPixel;
        float heightProportion;

        if (MyUtils.isLandscape(context)) {
            heightProportion = 0.6f;
            float drawerAreaWidth = MyUtils.getScreenWidth() * 0.7f;
            imageCvHeightInPixel = drawerAreaWidth - headerHeight - adsHeight;
        } else {
            heightProportion = 0.4f;
            imageCvHeightInPixel = MyUtils.getScreenHeight() - headerHeight - adsHeight;
        }

        imageCvLayoutParams.width = (int) (heightProportion * imageCvHeightInPixel);

        // text questions (type 3) use a shorter card
        if (imageType == Consts.QUESTION_IMAGE_TYPE_EMOJI) {
            imageCvLayoutParams.height = (int) (0.7f * imageCvLayoutParams.width);
        } else {
            imageCvLayoutParams.height = imageCvLayoutParams.width;
        }
    }

    public static int getMcAnswerHeight(int mcAnswerWidth, int mcSolutionLettersCount) {
        // Subtracts 8 dp of spacing per letter and splits the rest evenly, capped at 55 dp. At 3x
        // density, width 600 with 4 letters gives (600 - 96) / 4 = 126, below the 165 px cap. The
        // letter count must be above zero, or the division throws.
        int mcAnswerHeight = (mcAnswerWidth - (MyUtils.dpToPx(8) * mcSolutionLettersCount)) / mcSolutionLettersCount;

        return Math.min(mcAnswerHeight, MyUtils.dpToPx(55));
    }

    public static int getSolutionLetterSize(Context context, int solutionLettersCount) {
        // At least 10 letter slots are assumed, so short answers do not get oversized letters. The
        // available width is 60% of the screen width minus header and ad in landscape, otherwise
        // the full screen width. It is reduced by the per-letter and outer margins before dividing
        // by the slot count.
        solutionLettersCount = Math.max(solutionLettersCount, 10);

        int gameLayoutWidth;

        if (MyUtils.isLandscape(context)) {
            float headerHeight = context.getResources().getDimension(R.dimen.header_height);
            float adsHeight = AdsManager.getAdSize(context).getHeightInPixels(context);
            float drawerAreaWidth = MyUtils.getScreenWidth() * 0.6f;
            gameLayoutWidth = (int) (drawerAreaWidth - headerHeight - adsHeight);
        } else {
            gameLayoutWidth = MyUtils.getScreenWidth();
        }

        return (int) ((gameLayoutWidth - (2 * Consts.SOLUTION_LAYOUT_LEFT_RIGHT_LETTERS_MARGINS * solutionLettersCount) - (Consts.SOLUTION_LAYOUT_LEFT_RIGHT_MARGINS * 2)) / solutionLettersCount);
    }
}
