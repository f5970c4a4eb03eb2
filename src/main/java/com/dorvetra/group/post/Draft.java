package com.dorvetra.group.post;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.model.UserProfile;

public class Draft extends UserProfile {
    public String name, caption = null, mimeType;
    public int duration, width, height;
    private String sourceUrl = null;
    
    public Draft() {
    }

    public Draft(String name) {
        this.name = name;
    }
    
    /**
     * Null or empty input is ignored, so a URL set earlier is kept.
     */
    public void setSourceUrl(String u) {
        if (u == null || "".equals(u)) {
            return;
        }
        sourceUrl = u;
    }
    
    /**
     * Every read passes the stored nickname through BabyProfile.userLabel.
     */
    @Override
    public String getNickname() {
        return BabyProfile.userLabel(super.getNickname());
    }
    
    public String getSourceUrl() {
        return sourceUrl;
    }
}
