/*
 * Lists the app's GIF tools and pairs each one with a display title, a one-line description, an
 * icon drawable and the activity class that carries it out. PhotoToGif and EditGif both point to
 * ToolEditGifActivity. ToolEditGifActivity saves EditGif.toString() as the type of its records;
 * because toString is not overridden, that value is the constant name and not the title.
 */
package com.syvolin.giftools.GifTool;

import com.syvolin.giftools.R;

public enum ToolEnum {
    PhotoToGif("图片合成Gif", "将多张图片合并转成Gif", R.drawable.g01, ToolEditGifActivity.class),
    VideoToGif("视频转Gif", "直接将视频转成Gif图片", R.drawable.g02, ToolVideoToGifActivity.class),
    CameraToGif("拍照合成Gif", "直接拍照，然后生成Gif", R.drawable.g03, ToolCameraToGifActivity.class),
    DrawToGif("绘制合成Gif", "直接绘画，然后转成Gif", R.drawable.g04, ToolDrawToGifActivity.class),
    EditGif("Gif编辑", "调整Gif顺序、播放时间", R.drawable.g05, ToolEditGifActivity.class),
    TurnGif("Gif倒放", "把Gif播放顺序倒过来", R.drawable.g06, ToolDesGifActivity.class),
    CutGif("Gif裁剪", "手动裁剪Gif局部区域", R.drawable.g07, ToolCutGifActivity.class),
    PressGif("Gif压缩", "对Gif文件大小进行压缩", R.drawable.g08, ToolGifPressActivity.class);

    private String name;
    private String detail;
    private int img;
    private Class<?> cls;

    ToolEnum(String name, String detail, int img, Class<?> cls) {
        this.name = name;
        this.detail = detail;
        this.img = img;
        this.cls = cls;
    }

    public String getName() {
        return name;
    }

    /**
     * Each setter changes the single shared constant, so every later reader in the process sees
     * the new value.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }
}
