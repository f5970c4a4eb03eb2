/*
 * Author profile extended with post fields such as name, caption, media size and duration, time
 * and text. getNickname and getName both return the inherited nickname passed through
 * BabyProfile.userLabel.
 */
package com.dorvetra.group.post;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.model.UserProfile;

public class Draft extends UserProfile {
    public String name, caption = null, mimeType;
    public int duration, width, height;
    private String sourceUrl = null;
    /** Full avatar URL or avatar id, as the server gives it. */
    public String avatarUrl;
    /** First lines of the text, as listed. */
    public String preview;
    private long time;
    private String text;
    
    public Draft() {
    }

    public Draft(String name) {
        this.name = name;
    }
    
    /**
     * Null or empty input is ignored, so an earlier source URL survives it.
     */
    public void setSourceUrl(String u) {
        if (u == null || "".equals(u)) {
            return;
        }
        sourceUrl = u;
    }
    
    @Override
    public String getNickname() {
        return BabyProfile.userLabel(super.getNickname());
    }
    
    /** The author's display name. */
    public String getName() {
        return getNickname();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
