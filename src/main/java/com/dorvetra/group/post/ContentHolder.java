/*
 * Turns post source text with embedded <xb ...>...</xb> tags into an ordered list of segments,
 * then into Android views. parse splits the source at each tag and has parseTag turn the tag into
 * a LinkItem. It then merges plain text and inline link items into styled SpannableStringBuilder
 * runs, while images, spacers, media and cover-less items become segments of their own. render
 * walks those segments to fill a vertical LinearLayout, and toSpannable and toPlainString flatten
 * them, writing each stand-alone item's type label where it sits. parse (or setContent) must run
 * before any of these, because segments stays null until then.
 */
package com.dorvetra.group.post;

import static cn.talrolor.common.data.CodecUtils.parseIntOr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.group.constants.EmojiLoader;
import com.dorvetra.group.constants.MediaConstants;
import com.dorvetra.park.R;
import com.dorvetra.ui.InsetTingTingView;
import com.dorvetra.ui.InsetVideoView;
import com.dorvetra.ui.InsetDorveTraView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;

public class ContentHolder {
    /**
     * Parsed segments in display order, each either a formatted CharSequence or a LinkItem; null
     * until parse runs, and replaced as a whole on every parse.
     */
    private ArrayList segments;
    public int lineCount;
    /**
     * False after parsing non-empty source; true after parsing empty source and before any parse,
     * since the constructor sets it.
     */
    private boolean wrapEnabled;
    public Draft current = null;
    public long offset;
    public String plainText;
    public ContentHolder parent;
    public int toggleState = 0;
    /** Floor (position) of a reply in its topic. */
    public int floor;
    /**
     * Formats each collected text run before it becomes a segment; parse calls its format method
     * with a pixel size.
     */
    private EmojiLoader builderHelper;
    private static final float SIZE_SCALE_TITLE = 1f;
    /**
     * Line-spacing multiplier given to every text view in render.
     */
    private static final float SIZE_SCALE_BODY = 1.21f;
    /**
     * Multiplier on the 35-unit base size that parse passes to the formatter.
     */
    private static final float SIZE_SCALE_SMALL = 1.41f;
    
    public static final int TAG_IMAGE = 0, TAG_LINK = 1, TAG_BOLD = 2;
    
    public ContentHolder() {
        wrapEnabled = true;
        builderHelper = EmojiLoader.create(null, true);
    }
    
    // Parses one <xb type=...>...</xb> tag; returns null when the tag is malformed or of an unknown type.
    private static LinkItem parseTag(String xbString) {
        LinkItem item = null;
        // Spaces are removed from the whole tag, cover text included, so every offset below refers
        // to the compacted string x.
        String x = xbString.replace(" ", "");
        
        // indexOf returns -1 when "type=" is absent, so index becomes 4 in that case, and the
        // check below treats 4 as no type found.
        int index = x.indexOf("type=")+5;
        // The type value ends at whichever of the first ';' or the first '>' after it comes first.
        int index2 = x.indexOf(";", index); 
        int gtIndex = x.indexOf(">", index);
        
        if (index2 == -1 || (gtIndex != -1 && gtIndex < index2)) {
            index2 = gtIndex;
        }
        
        // Example: for the compacted tag <xbtype=1;id=abc>Title</xb>, index is 8 and index2 is 9
        // (the ';'), so the type text is "1".
        if (index != 4 && index2 != -1) {
            // Non-numeric type text yields -1, which falls to default and leaves item null; so
            // does any type outside 0 to 13.
            int type = parseIntOr(x.substring(index, index2), -1);

            switch (type) {
            case 0: {
                    // Type 0 skips the four characters after the type value; the resource id runs
                    // up to ";img=", content up to ";w=", width up to ";h=", height up to '>', and
                    // cover is the text before "</xb>".
                    index = index2 + 4;
                    int index3 = x.indexOf(";img=", index);
                    int index5 = index3 + 5;
                    
                    int iindex3 = x.indexOf(";w=", index5);
                    int iindex5 = iindex3 + 3;
                    int iindex6 = x.indexOf(";h=", iindex5);
                    
                    int mindex5 = iindex6 + 3;
                    int mindex6 = x.indexOf(">", mindex5);
                    int mindex7 = mindex6 + 1;
                    int mindex8 = x.indexOf("</xb>", mindex7);
                    
                    // Any missing marker leaves item null; a width or height that does not parse
                    // becomes 0, which render treats as no image.
                    if (index3 != -1 && iindex3 != -1 && iindex6 != -1 && mindex6 != -1 && mindex8 != -1) {
                        item = new LinkItem(type);
                        item.setResourceId(x.substring(index, index3));
                        item.content = x.substring(index5, iindex3);
                        item.width = parseIntOr(x.substring(iindex5, iindex6), 0);
                        item.height = parseIntOr(x.substring(mindex5, mindex6), 0);
                        item.cover = x.substring(mindex7, mindex8);
                    }
                }
                break;
            case 1: {
                // Types 1 to 10 share one layout: after skipping four characters, the resource id
                // runs to the next '>' and the cover is the text up to "</xb>". Continuing the
                // example, index becomes 13 and index2 16, giving id "abc" and cover "Title".
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 2: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 3: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 4: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 5: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 6: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 7: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 8: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 9: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 10: {
                index = index2 + 4;
                index2 = x.indexOf(">", index);
                int index3 = index2 + 1;
                int index4 = x.indexOf("</xb>", index3);
                if (index2 != -1 && index4 != -1) {
                    item = new LinkItem(type);
                    item.setResourceId(x.substring(index, index2));
                    item.cover = x.substring(index3, index4);
                }
                break;
            }
            case 11: {
                // Skips three characters after the type value and reads the height up to '>'; the
                // text before "</xb>" becomes the cover.
                index = index2 + 3;
                int index3 = x.indexOf(">", index);
                int index4 = index3 + 1;
                int index5 = x.indexOf("</xb>", index4);
                if (index3 != -1 && index5 != -1) {
                    item = new LinkItem(type);
                    item.height = parseIntOr(x.substring(index, index3), 0);
                    item.cover = x.substring(index4, index5);
                }
                break;
            }
            case 12: {
                // The cover starts right after the character that ended the type value, and no
                // other field is read.
                index2++;
                int index4 = x.indexOf("</xb>", index2);
                if (index4 != -1) {
                    item = new LinkItem(type);
                    item.cover = x.substring(index2, index4);
                }
                break;
            }
            case 13: {
                // Skips five characters, then reads content up to ";w=", width up to ";h=", height
                // up to ";url=", the url up to '>', and the cover up to "</xb>".
                index = index2 + 5;
                
                int iindex3 = x.indexOf(";w=", index);
                int iindex5 = iindex3 + 3;
                int iindex6 = x.indexOf(";h=", iindex5);
                int iindex7 = iindex6 + 3;
                int urlIndex = x.indexOf(";url=", iindex7);
                int index3 = urlIndex + 5;
                int index4 = x.indexOf(">", index3);
                int index5 = index4 + 1;
                int index6 = x.indexOf("</xb>", index5);
                
                if (iindex3 != -1 && iindex6 != -1 && urlIndex != -1 && index4 != -1 && index6 != -1) {
                    item = new LinkItem(type);
                    item.content = x.substring(index, iindex3);
                    item.width = parseIntOr(x.substring(iindex5, iindex6), 0);
                    item.height = parseIntOr(x.substring(iindex7, urlIndex), 0);
                    item.url = x.substring(index3, index4);
                    item.cover = x.substring(index5, index6);
                }
                break;
            }
            default:
                break;
            }
        }
        return item;
    }
    
    /**
     * Text segments are appended with their spans kept, and each LinkItem segment adds only its
     * type label from ResourceTypes; segments must already be set by parse.
     */
    public SpannableStringBuilder toSpannable() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Object object;
        for (int i = 0; i < segments.size(); i++) {
            object = segments.get(i);
            if (object instanceof LinkItem) {
                LinkItem item = (LinkItem) object;
                builder.append(ResourceTypes.typeLabel(item.type));
                continue;
            }
            builder.append((CharSequence) object);
        }
        return builder;
    }
    
    /**
     * Same walk as toSpannable, but into a String, so all styling and link spans are lost.
     */
    public String toPlainString() {
        StringBuilder builder = new StringBuilder();
        Object object;
        for (int i = 0; i < segments.size(); i++) {
            object = segments.get(i);
            if (object instanceof LinkItem) {
                LinkItem item = (LinkItem) object;
                builder.append(ResourceTypes.typeLabel(item.type));
                continue;
            }
            builder.append((CharSequence) object);
        }
        return builder.toString();
    }
    
    /**
     * fontSize is in pixels, and 0 or less picks a scaled default; a fontColor of opaque white
     * picks a dark grey default; view is the content width in pixels, and 0 means the screen width
     * minus 26 scaled units.
     */
    public void render(LinearLayout layout, Context ctx, final float fontSize, final int fontColor, int view) {
        Activity activity;
        // A non-Activity context leaves activity null, and that null is what the AppManager
        // measurements below receive.
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        } else {
            activity = null;
        }
        float scale = AppManager.getScale(activity);
        if (view == 0) {
            view = (int) (AppManager.getScreenWidth(activity) - scale*26f);
        }
        // Video children get release() called before removeAllViews discards them; other child
        // types are removed without any call.
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            if (child instanceof InsetVideoView) {
                ((InsetVideoView)child).release();
            }
        }
        layout.removeAllViews();
        // Shared by all text views: full width, height wrapping the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        Object object;
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            object = segments.get(i);
            if (object instanceof LinkItem) {
                LinkItem item = (LinkItem) object;
                
                // Any type without a case here adds no view.
                switch (item.type) {
                case 0:
                    // Missing or unparsable dimensions (0) skip the image entirely.
                    if (item.width > 0 && item.height > 0) {
                        ImageView v1 = new ImageView(ctx);
                        v1.setBackgroundColor(0xFFCCCCCC);
                        int dstWidth, dstHeight;
                        
                        // images narrower than 560 are scaled against a 560-wide reference
                        if (item.width < 560) {
                            // Example: with view 1000, a 280×140 image scales by 1000/560 ≈ 1.786
                            // to 500×250.
                            float scaleFactor = view / 560f;
                            dstWidth = (int) (item.width * scaleFactor);
                            dstHeight = (int) (item.height * scaleFactor);
                        } else {
                            // Example: with view 1000, a 1120×630 image fills the width at 1000
                            // and gets height 1000*630/1120 = 562 after integer division.
                            dstWidth = view;
                            dstHeight = view * item.height / item.width;
                        }
                        v1.setLayoutParams(new LinearLayout.LayoutParams(dstWidth, dstHeight));
                        // The view is sized and added before loading starts, so its box is
                        // reserved whatever the load outcome; content is the image reference read
                        // from the tag.
                        layout.addView(v1);
                        v1.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.load(MediaConstants.getImageUrl(((LinkItem)object).content), v1, -1, false, false, 0f);
                    }
                    break;
                case 1: {
                    InsetDorveTraView xbView = new InsetDorveTraView(ctx);
                    // The view receives item.helper and the content width, and its height is left
                    // to the view.
                    xbView.bind(item.helper, view);
                    xbView.setLayoutParams(new LinearLayout.LayoutParams(view, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.addView(xbView);
                    break;
                }
                // Types 5 and 6 follow the same pattern with their own view classes; the video
                // views made here are the ones released at the start of the next render.
                case 5: {
                    InsetTingTingView v7 = new InsetTingTingView(ctx);
                    v7.setup(item.helper, view);
                    v7.setLayoutParams(new LinearLayout.LayoutParams(view, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.addView(v7);
                    break;
                }
                case 6: {
                    InsetVideoView v7 = new InsetVideoView(ctx);
                    v7.setData(item.helper, view);
                    v7.setLayoutParams(new LinearLayout.LayoutParams(view, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.addView(v7);
                    break;
                }
                case 11:
                    // Adds a transparent spacer; the tag's number is the width and, scaled by
                    // getScaleHeight, the height.
                    if (item.height > 0) {
                        View v5 = new View(ctx);
                        v5.setBackgroundColor(0x00FFFFFF);
                        v5.setLayoutParams(new LinearLayout.LayoutParams(item.height, (int)(item.height * AppManager.getScaleHeight(activity))));
                        layout.addView(v5);
                    }
                    break;
                case 13:
                    // Uses the same sizing as type 0, but wraps the image in a RelativeLayout so a
                    // link badge sits at its top-right corner; a tap on the image goes to
                    // WebLinkClickListener.
                    if (item.width > 0 && item.height > 0) {
                        RelativeLayout layoutview = new RelativeLayout(ctx);
                        ImageView v2 = new ImageView(ctx);
                        v2.setBackgroundColor(0x99CCCCCC);
                        v2.setScaleType(ImageView.ScaleType.FIT_XY);
                        int dstWidth, dstHeight;
                        
                        if (item.width < 560) {
                            float scaleFactor = view / 560f;
                            dstWidth = (int) (item.width * scaleFactor);
                            dstHeight = (int) (item.height * scaleFactor);
                        } else {
                            dstWidth = view;
                            dstHeight = view * item.height / item.width;
                        }
                        layoutview.setLayoutParams(new LinearLayout.LayoutParams(dstWidth, dstHeight));
                        v2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        v2.setOnClickListener(new WebLinkClickListener(this, item));
                        layoutview.addView(v2);
                        ImageView v3 = new ImageView(ctx);
                        v3.setImageResource(R.drawable.group_post_content_link);
                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        v3.setLayoutParams(lp2);
                        layoutview.addView(v3);
                        layout.addView(layoutview);

                        ImageLoader.load(MediaConstants.getImageUrl(((LinkItem)object).content), v2, 0, false, false, 0f);
                    }
                    break;
                default:
                    break;
                }
                continue;
            }
            // Each text segment gets its own TextView, stacked between the item views in segment
            // order.
            TextView text = new TextView(ctx);
            text.setLineSpacing(0, SIZE_SCALE_BODY);
            if (fontSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f * AppManager.getScaleWidth(activity));
            }
            // Opaque white selects the default 0xff333333 instead of being applied.
            if (fontColor != 0xffffffff) {
                text.setTextColor(fontColor);
            } else {
                text.setTextColor(0xff333333);
            }
            // LinkMovementMethod lets the clickable spans set in parse react to taps; highlight
            // color 0 removes the pressed-link tint.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setHighlightColor(0);
            text.setText((CharSequence) object);
            text.setLayoutParams(lp);
            layout.addView(text);
        }
    }
    
    // Splits the source into plain text and <xb> tags, then merges text and inline tags into spannable segments.
    public void parse(String src) {
        int start_pos = 0;
        int content_len = src.length();
        // Empty source switches wrapping on, and any non-empty source switches it off.
        if (content_len > 0) {
            wrapEnabled = false;
        } else {
            wrapEnabled = true;
        }
        // Holds, in source order, String pieces (plain text and tags that failed to parse) and
        // LinkItem objects.
        ArrayList chunks = new ArrayList();
        
        while (true) {
            // When no "<xb" remains, newStart is -1 and the loop ends below; a "<xb" with no later
            // "</xb>" also ends it, leaving the rest as plain text.
            int newStart = src.indexOf("<xb", start_pos);
            int newEnd = src.indexOf("</xb>", newStart);
            
            if (newStart == -1 || newEnd == -1) {
                break;
            }
            
            // use the last opening tag before the closing tag
            while (true) {
                // Example: in "a<xb<xb type=12>B</xb>c", the "<xb" at 1 is passed over for the one
                // at 4, so "a<xb" becomes plain text and only the inner tag is parsed.
                int l = src.indexOf("<xb", newStart + 3);
                if (l != -1 && l <= newEnd) {
                    newStart = l;
                    continue;
                }
                break;
            }
            
            if (newStart > start_pos) {
                chunks.add(src.substring(start_pos, newStart));
            }
            // The slice ends just after the 5-character "</xb>", and start_pos moves to the same
            // point, so scanning resumes after the tag.
            String xbString = src.substring(newStart, newEnd + 5);
            LinkItem item = parseTag(xbString);
            if (item != null) {
                chunks.add(item);
            } else {
                // A tag that parseTag rejects is kept verbatim as text.
                chunks.add(xbString);
            }
            start_pos = newEnd + 5;
        }
        
        if (start_pos < content_len) {
            chunks.add(src.substring(start_pos, content_len));
        }
        
        // Second pass: ssb collects text and inline links until a block item forces it out as one
        // formatted segment.
        segments = new ArrayList();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Object object;
        int size = chunks.size();
        for (int i = 0; i < size; i++) {
            object = chunks.get(i);
            if (object instanceof LinkItem) {
                LinkItem item = (LinkItem) object;
                
                switch (item.type) {
                case 0:
                // Types 0 and 11 always stand alone; pending text is formatted and flushed first
                // so that segment order matches the source.
                case 11: {
                    if (ssb.length() > 0) {
                        // Example: with getScaleWidth(null) at 1.0, the size passed is (int)(35 ×
                        // 1.41) = 49.
                        segments.add(builderHelper.format(ssb, (int) (AppManager.getScaleWidth(null)*35f*SIZE_SCALE_SMALL)));
                        ssb = new SpannableStringBuilder();
                    }
                    segments.add(item);
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    // Without cover text a link item has nothing to show inline, so it stands
                    // alone like an image.
                    if (!item.hasCover()) {
                        if (ssb.length() > 0) {
                            segments.add(builderHelper.format(ssb, (int) (AppManager.getScaleWidth(null)*35f*SIZE_SCALE_SMALL)));
                            ssb = new SpannableStringBuilder();
                        }
                        segments.add(item);
                        break;
                    }
                    // The cover text gets the click span, blue color, underline and size span; the
                    // type label is appended right after it, outside those spans.
                    Object span;
                    int findex = ssb.length();
                    ssb.append(item.cover);
                    int tindex = ssb.length();
                    ssb.append(ResourceTypes.typeLabel(item.type));
                    span = new OutlinkSpan(this, item);
                    ssb.setSpan(span, findex, tindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xFF3CA0EC), findex, tindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new UnderlineSpan(), findex, tindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(1.0f), findex, tindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                // Type 12 always stays inline as blue bold text, with no click span and no type
                // label.
                case 12: {
                    int findex = ssb.length();
                    ssb.append(item.cover);
                    int tindex = ssb.length();
                    ssb.setSpan(new ForegroundColorSpan(0xFF3CA0EC), findex, tindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), findex, tindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case 13: {
                    // Type 13 follows types 1 to 10 but uses WebLinkSpan and a different color.
                    if (!item.hasCover()) {
                        if (ssb.length() > 0) {
                            segments.add(builderHelper.format(ssb, (int) (AppManager.getScaleWidth(null)*35f*SIZE_SCALE_SMALL)));
                            ssb = new SpannableStringBuilder();
                        }
                        segments.add(item);
                        break;
                    }
                    int j = ssb.length();
                    ssb.append(item.cover);
                    int k = ssb.length();
                    ssb.append(ResourceTypes.typeLabel(item.type));
                    Object span;
                    span = new WebLinkSpan(this, item);
                    ssb.setSpan(span, j, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xFF8FA1C7), j, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new UnderlineSpan(), j, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(1.0f), j, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                default:
                    break;
                }
            } else {
                // Everything in chunks that is not a LinkItem is a String, so this cast holds.
                ssb.append((String) chunks.get(i));
            }
        }

        // Flushes the trailing text; for empty source segments stays empty and isEmpty reports
        // true.
        if (ssb.length() > 0) {
            segments.add(builderHelper.format(ssb, (int) (AppManager.getScaleWidth(null)*35f*SIZE_SCALE_SMALL)));
        }
    }
    
    /**
     * Delegates to parse, which replaces any earlier segments.
     */
    public void setContent(String src) {
        parse(src);
    }

    /** True before parse and for content with no segments. */
    public boolean isEmpty() {
        return segments == null || segments.isEmpty();
    }

    /**
     * Plain text with type labels for stand-alone items; parse must have run.
     */
    public String getText() {
        return toPlainString();
    }

    /**
     * Switches between 0 and 2; any other value is left unchanged.
     */
    public void toggle() {
        if (toggleState == 0) {
            toggleState = 2;
        } 
        else if (toggleState == 2) { 
            toggleState = 0;
        }
    }
    
    public boolean isToggled() {
        return toggleState == 2;
    }
    
    public boolean isWrapEnabled() {
        return wrapEnabled;
    }
}
