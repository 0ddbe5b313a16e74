/*
 * Holds one video's numeric video and user ids, plus its URL, thumbnail, size and creation date as
 * strings, with plain accessors.
 */
package mobi.minoto.konicare.model;

public class VideoModel {


    /**
     * The ids are ints that start at 0, while the string fields start as null.
     */
    int videoid;
    int userid;
    String url_video;
    String video_thumb;
    /**
     * Size is kept as text, so any number or unit in it must be parsed by the caller.
     */
    String video_size;
    String created_date;

    public int getVideoID() {
        return videoid;
    }

    public void setVideoID(int videoid) {
        this.videoid = videoid;
    }

    public int getUserID() {
        return userid;
    }

    public void setUserID(int userid) {
        this.userid = userid;
    }

    public String getUrlVideo() {
        return url_video;
    }

    public void setUrlVideo(String url_video) {
        this.url_video = url_video;
    }

    public String getVideoThumb() {
        return video_thumb;
    }

    public void setVideoThumb(String video_thumb) {
        this.video_thumb= video_thumb;
    }

    public String getVideo_Size() {
        return video_size;
    }

    public void setVideo_Size(String video_size) {
        this.video_size = video_size;
    }

    public String getCreated_Date() {

        return created_date;
    }

    public void setCreated_Date(String created_date) {
        this.created_date = created_date;
    }
}
