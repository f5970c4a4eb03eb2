/*
 * Group or topic record built on MediaItem, filled from a backtick-delimited payload (sanitize),
 * from a comma list (parseExtra) and by setters. Bit tests on flags give visibility and kind.
 * Pictures, videos, topics and the owner are created on first access, while replies, admins and
 * tags stay null until added or set. The group code also serves as the group key and the icon id.
 */
package com.dorvetra.group.post;

import static cn.talrolor.common.data.CodecUtils.parseIntOr;
import static cn.talrolor.common.data.CodecUtils.parseLongOr;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;

import android.util.SparseArray;

import java.util.ArrayList;

public class GroupBean extends MediaItem {
    private static final long serialVersion = 1L;
    public int status3;
    public long timeStamp, updateTime;
    public String summary, origId, title;
    private ArrayList pictures, videos, replies;
    public int level, replyCount, kind, viewCount;
    public boolean pinned, featured = false;
    private Draft attachment;
    private int flags;
    /** Membership and today's sign-in of the user; checked marks a group in the joined registry. */
    public boolean joined, signedToday, checked;
    public String catalogName, rule;
    public int postCount;
    private String brief;
    private ArrayList topics;
    private SparseArray<String> tags;
    private int defaultLimit;
    private boolean open;
    private Draft owner;
    private ArrayList admins;
    
    public GroupBean() {
        super(176);
    }
    
    public GroupBean(int type) {
        super(type);
    }
    
    @Override
    public void parseChildIds(String childIds) {}

    @Override
    public void sanitize(String extra) {
        // The payload is unescaped before it is split on backticks, and fields are read by
        // position, 0 to 9.
        extra = super.unescapeXml(extra);
        String [] payload = extra.split("`");
        // A short payload throws ArrayIndexOutOfBoundsException, which is caught: fields read
        // before the missing index keep their new values, later ones their old. String.split drops
        // trailing empty fields, so an empty last field has the same effect.
        try {
            updateTime = parseLongOr(payload[0], 0L);
            // Only 1 sets featured; any other value, including unparsable text (read as 0), clears
            // it.
            featured = parseIntOr(payload[1], 0) != 1 ? false : true;
            flags = parseIntOr(payload[2], 0);
            replyCount = parseIntOr(payload[3], 0);
            viewCount = parseIntOr(payload[4], 0);
            kind = parseIntOr(payload[5], 0);
            title = payload[6];
            String [] attachment = payload[7].split(",");
            // The attachment and each reply get the group code as their name.
            this.attachment = new Draft(getCode());
            this.attachment.setId(parseLongOr(attachment[0], 0L));
            this.attachment.caption = attachment[1];
            this.attachment.setNickname(attachment[2]);
            // replies are stored as consecutive (id, caption, nickname) triples
            String [] replies = payload[8].split(",");
            // Example: 7 comma-separated entries give 2 replies, and the seventh entry is ignored.
            int rc = replies.length / 3;
            for (int i = 0; i < rc; i++) {
                int o = i * 3;
                Draft rp = new Draft(getCode());
                // Replies are appended to any already added, so each sanitize call adds its
                // replies again.
                addReply(rp);
                rp.setId(parseLongOr(replies[o], 0L));
                rp.caption = replies[o+1];
                rp.setNickname(replies[o+2]);
            }
            summary = payload[9];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            System.err.println(e.getMessage());
        }
    }

    public boolean isVisible() {
        // A set bit 2 in flags means hidden; for example, flags 28 has bit 2 set, so isVisible
        // returns false.
        return (flags >> 2 & 1) == 0;
    }

    @Override
    public DownloadTask createDownloadTask() {
        return null;
    }
    
    public String getIconUrl() {
        String template = "http://app2.example/sto/group/icon/${orid}.jpg";
        // Fills the group code into a fixed icon URL template.
        template = template.replace("${orid}", getCode());
        return template;
    }
    
    public String getReplyCountText() {
        StringBuilder builder = new StringBuilder();
        // Example: 9999 prints as is, and 23456 prints as "20000+" after integer division.
        if (getProgress() < 10000) {
            builder.append(getProgress());
        } else {
            builder.append(getProgress() / 10000 * 10000).append("+");
        }
        return builder.toString();
    }
    
    public void addPicture(MediaItem item) {
        if (pictures == null) {
            pictures = new ArrayList();
        }
        pictures.add(item);
    }
    
    public void addVideo(MediaItem v) {
        if (videos == null) {
            videos = new ArrayList();
        }
        videos.add(v);
    }
    
    public void addVideos(ArrayList list) {
        if (videos == null) {
            videos = new ArrayList();
        }
        videos.addAll(list);
    }
    
    public void addReply(Draft reply) {
        if (replies == null) {
            replies = new ArrayList(3);
        }
        replies.add(reply);
    }
    
    public Draft getAttachment() {
        return attachment;
    }
    
    /**
     * Null until the first reply is added.
     */
    public ArrayList getReplies() {
        return replies;
    }
    
    public ArrayList getPictures() {
        if (pictures == null) {
            pictures = new ArrayList();
        }
        return pictures;
    }
    
    public ArrayList getVideos() {
        if (videos == null) {
            videos = new ArrayList();
        }
        return videos;
    }

    public void setVideos(ArrayList videos) {
        this.videos = videos;
    }
    
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    public int getKind() {
        // Kind comes from bits 3 and 4 of flags, not from the kind field; flags 28 gives (28 >> 3)
        // & 3 = 3.
        return flags >> 3 & 3;
    }
    
    public void parseExtra(String extra) {
        // Expects at least three comma-separated parts (code, kind, status); fewer throw
        // ArrayIndexOutOfBoundsException, which is not caught here.
        String [] parts = extra.split(",");
        setCode(parts[0]);
        this.kind = parseIntOr(parts[1], 0);
        setStatus(parseIntOr(parts[2], 0));
    }
    
    /** The group id: the group's code (list.do gives it as the icon id). */
    public String getKey() {
        return getCode();
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /** The icon id doubles as the group id. */
    public void setIcon(String icon) {
        setCode(icon);
    }

    /** Topics of the group loaded so far, in list order. */
    public ArrayList getTopics() {
        if (topics == null) {
            topics = new ArrayList();
        }
        return topics;
    }

    /** Tag id to tag name. */
    public SparseArray<String> getTags() {
        return tags;
    }

    public void setTags(SparseArray<String> tags) {
        this.tags = tags;
    }

    public int getDefaultLimit() {
        return defaultLimit;
    }

    public void setDefaultLimit(int defaultLimit) {
        this.defaultLimit = defaultLimit;
    }

    /** An open group lets every member publish. */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public Draft getOwner() {
        // Created empty on first access, so callers never get null.
        if (owner == null) {
            owner = new Draft();
        }
        return owner;
    }

    public ArrayList getAdmins() {
        return admins;
    }

    public void setAdmins(ArrayList admins) {
        this.admins = admins;
    }

    public void setAttachment(Draft draft) {
        this.attachment = draft;
    }
}
