/*
 * Builds GIF files from lists of frame bitmaps with per-frame delays, and splits GIF files back
 * into such lists. Both builders run on a background executor, scale every frame to a requested
 * width with zoomImg, and report through an OnBasicListener with either true and the output path
 * or false and an error message; makeGif uses GifHelper and recycles the source bitmaps after
 * success, while makeGif01 uses Glide's AnimatedGifEncoder and leaves them alive. The two readers
 * use different decoders but both skip null frames and return whatever was read before an error.
 * saveBitmapToAPP writes a single bitmap as PNG.
 */
package com.syvolin.giftools.GifTool;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.syvolin.giftools.AD.OnBasicListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class ToolGifUtils {

    /**
     * Eager singleton; the class keeps no other state, so the one instance serves all callers.
     */
    private static final ToolGifUtils ourInstance = new ToolGifUtils();
    public static ToolGifUtils getInstance() {
        return ourInstance;
    }
    private ToolGifUtils() {
    }
    /**
     * 用来把bitmap序列生成gif
     * */
    public void makeGif(final File gifFile, final int w,
                        final List<GifFrameBean> gifFrameBeanList, final OnBasicListener onBasicListener) {

        // The listener is invoked from the executor's thread rather than the caller's thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final GifHelper gifenc = new GifHelper();
                    gifenc.setRepeat(-1);
                    Log.d("kaka", "bitmapsToGif: 图片开始生成" + gifenc.start(gifFile.getAbsolutePath()));
                    for (int i = 0; i < gifFrameBeanList.size(); i++) {
                        // Each frame is scaled to width w, and its delay is set just before it is
                        // added so every frame carries its own timing.
                        Bitmap bitmap= zoomImg(gifFrameBeanList.get(i).getBitmap(),w);
                        Log.d("ToolGifUtils", "gifFrameBeanListgetDelay():" + gifFrameBeanList.get(i).getDelay()  );
                        gifenc.setDelay(gifFrameBeanList.get(i).getDelay());
                        gifenc.addFrame(bitmap);
                    }
                    Log.d("kaka", "bitmapsToGif: 图片生成完毕" + gifenc.finish());
                    // Source bitmaps are recycled only after a successful finish, so the caller
                    // cannot use them afterwards; an exception skips this loop and leaves them
                    // intact.
                    for (GifFrameBean gifFrameBean : gifFrameBeanList) {
                        Bitmap bitmap = gifFrameBean.getBitmap();
                        if(bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    if(onBasicListener != null){
                        onBasicListener.result(true,gifFile.getAbsolutePath());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(onBasicListener != null){

                        onBasicListener.result(false,"操作失败");
                    }
                }
            }
        });
    }
    /**
     * 用来把bitmap序列生成gif
     * */
    public void makeGif01(final File gifFile, final int w,
                        final List<GifFrameBean> gifFrameBeanList,final OnBasicListener onBasicListener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final AnimatedGifEncoder gifenc = new AnimatedGifEncoder();
                // A failed createNewFile is only logged; opening the stream below then decides
                // whether the file can be written.
                if(!gifFile.exists()){
                    try {
                        gifFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The stream is closed however the encoding ends.
                try (FileOutputStream out = new FileOutputStream(gifFile)) {
                    // The repeat count and each delay are read when the next frame is added.
                    gifenc.setRepeat(0);
                    // Glide's AnimatedGifEncoder treats a repeat value of 0 as looping forever.
                    gifenc.start(out);
                    for (GifFrameBean gifFrameBean : gifFrameBeanList) {
                        Bitmap bitmap = gifFrameBean.getBitmap();
                        gifenc.setDelay(gifFrameBean.getDelay());
                        gifenc.addFrame(zoomImg(bitmap, w));
                    }
                    gifenc.finish();
                }catch (Exception e){
                    e.printStackTrace();
                    if(onBasicListener != null){
                        onBasicListener.result(false,"操作失败");
                    }
                    // Returning here keeps the success callback from also firing after a failure.
                    return;
                }

                if(onBasicListener != null){
                    onBasicListener.result(true,gifFile.getAbsolutePath());
                }

            }
        });
    }



    /**
     * Scales both axes by the same factor so the aspect ratio holds: an 800x600 bitmap with
     * newWidth 400 gets factor 0.5 and becomes 400x300. The filter flag smooths the scaled pixels,
     * and the passed bitmap is not recycled here.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return bm;

    }


    /**
     * 把图片存储到App下
     **/
    public static String saveBitmapToAPP(Bitmap bitmap, File file) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // For PNG the quality value 100 has no effect, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[10];
            int len = 0;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The encoded bytes are copied ten at a time into a second buffer and then written to
            // the file in one call.
            while ((len = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            fos.write(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
            is.close();
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty string tells the caller the save failed, in place of a path.
        return "";
    }



    public static List<GifFrameBean> getBitmapArrayByGif(String path) {

        List<GifFrameBean> gifFrameBeanList = new ArrayList<>();

        // The outer catch also takes errors that are not exceptions, such as running out of memory
        // on a large GIF.
        try {
            try {
                GifDrawable gifFromFile = new GifDrawable(path);
                // Frames are fetched by index with their durations in milliseconds; a null frame
                // is dropped along with its delay, so the list can be shorter than the frame count
                // while each delay stays paired with its own frame.
                int frames = gifFromFile.getNumberOfFrames();
                for (int i = 0; i < frames; i++) {
                    Bitmap temp = gifFromFile.seekToFrameAndGet(i);
                    int delay = gifFromFile.getFrameDuration(i);
                    Log.d("ToolGifUtils", "delay00:" + delay);
                    if (temp != null) {
                        gifFrameBeanList.add(new GifFrameBean(temp, delay));
                    }
                }
                // The kept frames are copies, so the decoder's own memory can go.
                gifFromFile.recycle();
            }catch (Exception e){
                // The exception is only logged; frames already collected stay in the returned
                // list.
                Log.d("ToolGifUtils", e.getMessage());
            }
        } catch (Throwable t) {
            // 任何错误都忽略，返回已读取的帧
        }

        return gifFrameBeanList;

    }
    public static List<GifFrameBean> getBitmapArrayByGif00(String path) {

        List<GifFrameBean> gifFrameBeanList = new ArrayList<>();

        try {
            try {
                // Same result shape as getBitmapArrayByGif, but decoded by ToolGifImageDecoder
                // from a file stream, with no recycle call on the decoder afterwards.
                ToolGifImageDecoder decoder = new ToolGifImageDecoder();
                decoder.read(new FileInputStream(path));
                int frameCount = decoder.getFrameCount();// 得到帧数
                for (int i = 0; i < frameCount; i++) {// 循环输出gif的各帧图像.
                    Bitmap temp = decoder.getFrame(i);// 读取第i帧.
                    // Null frames are skipped here too, keeping each delay with its own frame.
                    int delay = decoder.getDelay(i);
                    if (temp != null) {
                        gifFrameBeanList.add(new GifFrameBean(temp, delay));
                    }
                }
            }catch (Exception e){
                Log.d("ToolGifUtils", e.getMessage());
            }
        } catch (Throwable t) {
            // 任何错误都忽略，返回已读取的帧
        }

        return gifFrameBeanList;

    }

}
