/*
 * Builds remote image URLs for questions and topics, loads images through Glide, and turns
 * question zoom data into scale and centre values for a ZoomView. Zoom coordinates and sizes live
 * in a square reference space of IMAGE_SIZE pixels. The scale helpers divide that size by a
 * question's zoom region size, and zoom() maps the region centre into view pixels. Other helpers
 * fetch a bitmap synchronously, preload a question list, draw text onto a bitmap and save a bitmap
 * to the cache for sharing. A further helper cuts an image into shuffled tiles and redraws them as
 * a puzzle.
 */
package com.pribevel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pribevel.app.MyApplication;
import com.pribevel.customViews.ZoomView;
import com.pribevel.database.Question;
import com.pribevel.managers.DataManager;
import com.pribevel.module.GlideApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class ImageUtils {

    /**
     * Side length of the reference space that zoom props are measured in. A zoom region of size s
     * fills the view at scale IMAGE_SIZE / s; for example, 300 gives 4.
     */
    public static final float IMAGE_SIZE = 1200;

    public static String getQuestionImageUrl(Question question) {

        // The result is base + db code + "/" + folder + "/" + image. The db code is read from the
        // current db type at call time, so the same question yields a different URL after the db
        // type changes.
        String serverImagesFolder = "http://assets.example/games/app/prod" + "/images/questions/"; // Images folder base
        String dbFolder = DataManager.getInstance().getCurrentDbType().getCode() + "/"; // Database folder - depends on database selected
        String folder = question.getFolder() + "/"; // Question folder
        String image = question.getImage(); // Image filename

        return serverImagesFolder + dbFolder + folder + image;
    }

    public static String getTopicImageUrl(String topic) {

        String serverImagesFolder = "http://assets.example/games/app/prod" + "/images/topics/"; // Images folder base
        // The topic string is used as the file name unchanged, with no URL encoding.
        String image = topic + ".png"; // Image filename

        return serverImagesFolder + image;
    }

    // Share image
    public static Uri saveBitmapAndGetUri(Context context, Bitmap image) {

        // Every call writes to the same cache/images/image.png, so each save replaces the last
        // shared image. If the folder cannot be made, the stream throws and null is returned.
        File imagesFolder = new File(context.getCacheDir(), "images");
        imagesFolder.mkdirs();
        Uri uri = null;
        try {
            FileOutputStream stream = new FileOutputStream(imagesFolder + "/image.png");
            // PNG is lossless, so the quality argument of 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            File imagePath = new File(context.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // FileProvider turns the cache file into a content URI that other apps can be granted
            // access to. The authority string has to match the provider declared for the app, or
            // the call fails.
            uri = FileProvider.getUriForFile(context, "com.pribevel.emojiquiz.fileprovider", newFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static float getZoomOutScale(float imageSize) {
        // Zoom-out hint is the tight-crop scale multiplied by ZOOM_SCALE_HINT; for example,
        // imageSize 400 gives 3 × ZOOM_SCALE_HINT.
        return (IMAGE_SIZE / imageSize) * Consts.ZOOM_SCALE_HINT;
    }

    public static void zoom(ZoomView zoomView, float scale, Question question, int padding, boolean animated) {
        zoomView.setVisibility(View.GONE);
        zoomView.setMaxZoom(10);
        // Centre of the zoom region in reference space is the top-left corner plus half the
        // region's size.
        float x = question.getZoomProps().getX() + question.getZoomProps().getImageSize() / 2;
        float y = question.getZoomProps().getY() + question.getZoomProps().getImageSize() / 2;
        // padding serves as the displayed image's side in pixels, converting the centre out of the
        // IMAGE_SIZE space. For example, corner x 200, size 400 and padding 600 give centre 400,
        // then x = 600 * 400 / 1200 = 200.
        x = padding * x / IMAGE_SIZE;
        y = padding * y / IMAGE_SIZE;
        if (animated) {
            zoomView.smoothZoomTo(scale, x, y, true);
        } else {
            zoomView.zoomTo(scale, x, y);
        }
        zoomView.setVisibility(View.VISIBLE);
    }

    public static Bitmap getBitmapFromUrl(Context context, String url) {
        Bitmap bitmap;
        // get() blocks until Glide finishes, so this has to run off the main thread, where Glide
        // rejects it. A failed or interrupted load returns null.
        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(url).submit();
        try {
            bitmap = futureTarget.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap textToBitmap(String text) {

        // The bitmap is screen width by half that; for example, 1080 gives 1080 × 540, with the
        // text centred at x = 540 and its baseline at 60% of the height (y = 324). Text is drawn
        // on one line with no wrapping, so long text runs past the edges.
        float size = MyUtils.getScreenWidth();
        float halfSize = size / 2;
        Bitmap bitmap = Bitmap.createBitmap((int) size, (int) halfSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(MyUtils.dpToPx(65));
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, halfSize, halfSize * 0.60f, paint);
        return bitmap;
    }

    public static int getSelectableItemBackgroundResourceId() {
        Context context = MyApplication.getInstance().getContext();
        TypedValue outValue = new TypedValue();
        // References are followed, so resourceId is the drawable behind selectableItemBackground,
        // for use as a pressed-state background. The theme read is the application context's, not
        // an activity's.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        return outValue.resourceId;
    }

    public static void loadDbTypeImage(Context context, @NonNull ImageView imageView) {
        // Loads the current db type's image with no placeholder, listener or error image.
        String url = DataManager.getInstance().getCurrentDbType().getImageUrl();
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    public static void loadQuestionImage(Context context, @NonNull ImageView imageView, ProgressBar progressBar, Question question) {
        // With a null context nothing is loaded and the progress bar is left untouched.
        if (context != null) {
            try {
                // The bar is shown before loading and hidden only in onResourceReady; onLoadFailed
                // leaves it visible.
                progressBar.setVisibility(View.VISIBLE);
                GlideApp.with(context)
                        .load(question.getImageUrl())
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its default failure
                                // handling on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide still set the drawable on the
                                // ImageView after the bar is hidden.
                                return false;
                            }
                        })
                        .into(imageView);

            } catch (Exception e) {
                // Synchronous Glide errors, such as starting a load for a destroyed activity, end
                // here and reach Crashlytics through Logger.e.
                Logger.e(Logger.TEST, e.getMessage(), e);
            }
        }
    }

    public static float getZoomScaleForNormal(Question question) {

        // Solved questions show the whole image at normal scale. Otherwise the zoom-out hint
        // widens the view, and without the hint the zoom region alone fills it.
        if (question.getStatus() == Consts.STATUS_SOLVED) {
            return Consts.ZOOM_SCALE_NORMAL;
        } else {

            if (question.isImageZoomOutHint()) {
                return getZoomOutScale(question.getZoomProps().getImageSize());
            } else {
                return IMAGE_SIZE / question.getZoomProps().getImageSize();
            }
        }
    }

    public static float getZoomScaleForMultipleAnswers(float imageSize, boolean isZoomOutHintUsed, boolean isLastAnswer) {

        // Same choice as getZoomScaleForNormal, but from plain values; the last answer takes
        // precedence over the hint flag.
        if (isLastAnswer) {
            return Consts.ZOOM_SCALE_NORMAL;
        } else {

            if (isZoomOutHintUsed) {
                return getZoomOutScale(imageSize);
            } else {
                return IMAGE_SIZE / imageSize;
            }
        }
    }

    /**
     * Cuts the image into maxWidth squares, shuffles them and redraws them at full size, with
     * leftover pixels folded into a taller last row and a wider last column. An image smaller than
     * maxWidth in either dimension makes it throw IllegalArgumentException. The drawable has to be
     * a BitmapDrawable or the cast fails.
     */
    private static Bitmap getPuzzledImage(Drawable drawable, int maxWidth) {

        Random random = new Random(System.currentTimeMillis());
        Bitmap originalImg = ((BitmapDrawable) drawable).getBitmap();

        // Number of parts in each direction and size of the edge parts
        int mParts;
        // mParts and mParts3 count rows and columns; mParts2 and mParts4 are the last row's height
        // and the last column's width. For example, 1000 × 700 with maxWidth 300 gives 2 rows with
        // the last 400 high, and 3 columns with the last 400 wide.
        int rem = originalImg.getHeight() % maxWidth;
        mParts = originalImg.getHeight() / maxWidth;
        int mParts2 = maxWidth + rem;
        int mParts3;
        rem = originalImg.getWidth() % maxWidth;
        mParts3 = originalImg.getWidth() / maxWidth;
        int mParts4 = maxWidth + rem;

        int total = mParts * mParts3;

        ArrayList<Bitmap> imgParts = new ArrayList<>(total);

        // Four cases, by whether height and width leave a remainder. Regular tiles are shuffled
        // freely, and only the enlarged edge pieces are placed specially.
        if (mParts2 != maxWidth) {

            if (mParts4 != maxWidth) {

                // Both dimensions uneven: regular tiles cover all but the last row and column,
                // while right pieces, bottom pieces and the corner are cut separately.
                int mParts5 = mParts - 1;
                ArrayList<Bitmap> arrRight = new ArrayList<>(mParts5);
                int mParts6 = mParts3 - 1;
                ArrayList<Bitmap> arrBottom = new ArrayList<>(mParts6);

                int y = 0;
                int x;
                for (int i = 0; i < mParts5; i++) {

                    x = 0;
                    for (int j = 0; j < mParts6; j++) {
                        imgParts.add(Bitmap.createBitmap(originalImg, x, y, maxWidth, maxWidth));
                        x += maxWidth;
                    }
                    arrRight.add(Bitmap.createBitmap(originalImg, x, y, mParts4, maxWidth));
                    y += maxWidth;
                }

                x = 0;
                for (int i = 0; i < mParts6; i++) {
                    arrBottom.add(Bitmap.createBitmap(originalImg, x, y, maxWidth, mParts2));
                    x += maxWidth;
                }
                Bitmap arrLastElement = Bitmap.createBitmap(originalImg, x, y, mParts4, mParts2);

                Collections.shuffle(imgParts);
                Collections.shuffle(arrBottom);
                Collections.shuffle(arrRight);

                // RIGHT
                int rnd1;
                // Inserting arrRight.get(i) at mParts3 * i + rnd1 in rising order puts each wide
                // piece in column rnd1 of row i, because the earlier rows are already full. The
                // bottom pieces then fill row rnd2, and the corner lands at (rnd2, rnd1), shifting
                // later bottom pieces right. One column is therefore wide in every row, and one
                // row is tall in every column.
                rnd1 = random.nextInt(mParts3);
                int rnd2 = random.nextInt(mParts);
                for (int i = 0; i < mParts5; i++) {
                    imgParts.add((mParts3 * i) + rnd1, arrRight.get(i));
                }

                // BOTTOM
                for (int i = 0; i < mParts6; i++) {
                    imgParts.add((rnd2 * mParts3) + i, arrBottom.get(i));
                }

                // LAST ELEMENT
                imgParts.add((rnd2 * mParts3) + rnd1, arrLastElement);
            } else {

                int mParts5 = mParts - 1;
                ArrayList<Bitmap> arrBottom = new ArrayList<>(mParts3);

                int y = 0;
                int x;
                for (int i = 0; i < mParts5; i++) {

                    x = 0;
                    for (int j = 0; j < mParts3; j++) {
                        imgParts.add(Bitmap.createBitmap(originalImg, x, y, maxWidth, maxWidth));
                        x += maxWidth;
                    }
                    y += maxWidth;
                }

                x = 0;
                for (int i = 0; i < mParts3; i++) {
                    arrBottom.add(Bitmap.createBitmap(originalImg, x, y, maxWidth, mParts2));
                    x += maxWidth;
                }

                Collections.shuffle(imgParts);
                Collections.shuffle(arrBottom);

                // Only height uneven: each column i gets its tall piece in a random row. Sorting
                // by row, then column, makes insertions run in ascending index order, so each
                // piece stays at (p.y, p.x). For example, with 3 columns, picks (0,1), (1,0) and
                // (2,1) land at indices 1, 3 and 5.
                ArrayList<Point> arrShuffle = new ArrayList<>(mParts3);
                for (int i = 0; i < mParts3; i++) {
                    int rnd1 = random.nextInt(mParts);
                    arrShuffle.add(new Point(i, rnd1));
                }

                Collections.sort(
                        arrShuffle,
                        new Comparator<Point>() {
                            @Override
                            public int compare(Point a, Point b) {

                                // Sort by y
                                if (a.y != b.y) {
                                    return a.y < b.y ? -1 : 1;
                                }

                                // Sort by x
                                if (a.x != b.x) {
                                    return a.x < b.x ? -1 : 1;
                                }

                                return 0;
                            }
                        }
                );

                for (int i = 0; i < mParts3; i++) {
                    Point p = arrShuffle.get(i);
                    imgParts.add((p.y * mParts3) + p.x, arrBottom.get(i));
                }

            }
        } else {

            if (mParts4 != maxWidth) {

                // Only width uneven: each row gets its wide piece in its own random column. Rows
                // still span the full width, because the merge advances x by each tile's width.
                ArrayList<Bitmap> arrRight = new ArrayList<>(mParts);

                int y = 0;
                int x;
                for (int i = 0; i < mParts; i++) {

                    x = 0;
                    for (int j = 0; j < mParts3 - 1; j++) {
                        imgParts.add(Bitmap.createBitmap(originalImg, x, y, maxWidth, maxWidth));
                        x += maxWidth;
                    }
                    arrRight.add(Bitmap.createBitmap(originalImg, x, y, mParts4, maxWidth));
                    y += maxWidth;
                }

                Collections.shuffle(imgParts);
                Collections.shuffle(arrRight);

                for (int i = 0; i < mParts; i++) {
                    int rnd1 = random.nextInt(mParts3);
                    imgParts.add((mParts3 * i) + rnd1, arrRight.get(i));
                }
            } else {

                int y = 0;
                int x;
                for (int i = 0; i < mParts; i++) {

                    x = 0;
                    for (int j = 0; j < mParts3; j++) {
                        imgParts.add(Bitmap.createBitmap(originalImg, x, y, maxWidth, maxWidth));
                        x += maxWidth;
                    }
                    y += maxWidth;
                }

                // Evenly divisible: only regular tiles exist, so a plain shuffle is enough.
                Collections.shuffle(imgParts);
            }
        }

        return getMergedBitmap(imgParts, mParts, mParts3, originalImg.getWidth(), originalImg.getHeight());
    }

    /**
     * Draws tiles in row-major order: x restarts each row and grows by each tile's width, while
     * dot[j] holds the next y for column j and grows by each tile's height. A tall or wide piece
     * therefore shifts only the tiles after it in its column or row. imgParts must hold rows *
     * columns tiles, and an empty list throws at get(0).
     */
    private static Bitmap getMergedBitmap(ArrayList<Bitmap> imgParts, int rows, int columns, int finalWidth, int finalHeight) {

        // ARGB_4444 keeps 4 bits per channel, so the puzzle has less colour depth than the source.
        Bitmap finalPuzzledImage = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(finalPuzzledImage);

        Bitmap b = imgParts.get(0);

        int[] dot = new int[columns];
        Arrays.fill(dot, 0);
        int x;
        int k = 0;
        for (int i = 0; i < rows; i++) {

            x = 0;
            for (int j = 0; j < columns; j++) {
                b = imgParts.get(k++);

                canvas.drawBitmap(b, x, dot[j], null);
                x += b.getWidth();
                dot[j] += b.getHeight();
            }
        }
        return finalPuzzledImage;
    }

    public static void loadImagesAtBackground(Context context, List<Question> questionList) {

        try {
            for(Question question : questionList) {
                // preload() fetches into Glide's cache without a target. An exception stops the
                // loop, so the remaining questions are not preloaded.
                Glide.with(context).load(question.getImageUrl()).preload();
            }
        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }
}
