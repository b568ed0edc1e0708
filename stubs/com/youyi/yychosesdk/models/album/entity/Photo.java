/* Stand-in for the maker's media picker (see YYChoseSDK): one picked file. */
package com.youyi.yychosesdk.models.album.entity;

public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
