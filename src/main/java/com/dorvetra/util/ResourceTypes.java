/*
 * Turns integer resource type codes into display labels, icons, model objects and screen launches.
 * A code keeps its type in bits 0–11 (category in bits 4–11, variant in bits 0–3) and a series
 * flag in bit 15. Most methods first pass small legacy numbers 0–20 through normalizeType and then
 * mask the result. openDetail is the main dispatcher. It strips the series flag and, per category,
 * calls a screen's static starter, hands off to playVideo or the audio player, or builds an Intent
 * that is launched at its end. Every member is static, and the class keeps no state beyond its
 * constants.
 */
package com.dorvetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.baike.model.BaikeEntry;
import com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity;
import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.ecloud.activity.ECloudGradeDetailAct;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.Topic;
import com.dorvetra.huiben.activity.OpenHuibenAct;
import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.KindResource;
import com.dorvetra.model.MediaItem;
import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.VideoPlayStreamActivity;
import com.dorvetra.park.activity.VideoPlayWebActivity;
import com.dorvetra.park.activity.WebAct;
import com.dorvetra.park.activity.XingbiAct;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.park.model.ActivityItem;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.dorvetra.activity.DorveTraSeriesActivity;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.BookList;
import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.dorvetra.model.PreviewBook;

import java.util.ArrayList;
import java.util.UUID;

public class ResourceTypes {
    //所有类型掩码
    public static final int MASK_TYPE = 0x00000FFF;
    //分类编码掩码
    public static final int MASK_CATEGORY = 0x00000FF0;
    //子类编码麻妈
    public static final int MASK_SUBTYPE = 0x0000000F;
    //专辑编码标识
    public static final int FLAG_SERIES = 0x00008000;
    //组合视频课程编码
    public static final int FLAG_COMPOUND = 0x0000C000;
    
    /**
     * Equal to Integer.MAX_VALUE; bit 15 is among its set bits, so hasSeriesFlag returns true for
     * it.
     */
    public static final int MAX_VALUE_INT = 0x7FFFFFFF;
    /**
     * All 32 bits are set, so hasSeriesFlag(-1) is true and baseType(-1) is 0xFFF, which matches
     * no switch case; normalizeType leaves -1 unchanged.
     */
    public static final int TYPE_INVALID = -1;
    /**
     * normalizeType maps 0 to TYPE_IMAGE, so a zero passed to any normalizing method is handled as
     * an image, not as this value.
     */
    public static final int TYPE_NONE = 0;
    /**
     * Categories step by 0x10, and the low nibble picks a variant inside a category; createItem
     * and sameCategory depend on this layout.
     */
    public static final int TYPE_IMAGE = 0x0020;
    public static final int TYPE_BOOK = 0x0030;
    public static final int TYPE_SONG = 0x0040;//音频
    /**
     * Shares category 0x0040 with TYPE_SONG, and typeLabel gives both codes the same two labels.
     */
    public static final int TYPE_ALBUM_ALT = 0x0041;
    public static final int TYPE_ANIMATED_ALBUM = 0x0042;
    public static final int TYPE_LISTEN_ALBUM = 0x0050;
    public static final int TYPE_VIDEO_ALBUM = 0x0060;
    /**
     * 0x0061–0x0063 share category 0x0060 with TYPE_VIDEO_ALBUM; openDetail treats all four alike,
     * and createItem keeps only their low nibble for single items.
     */
    public static final int TYPE_MOVIE_COLLECTION = 0x0061;
    public static final int TYPE_SERIES_VIDEO = 0x0062;
    public static final int TYPE_MINI_SERIES = 0x0063;
    public static final int TYPE_PICTURE_BOOK = 0x0070;
    public static final int TYPE_COURSE = 0x0080;

    /**
     * The four codes share category 0x0090; typeLabel returns an empty string for them, openDetail
     * shows its unsupported toast, and createItem gives null unless the series flag is set.
     */
    public static final int TYPE_HIDDEN_144 = 0x0090;
    public static final int TYPE_HIDDEN_145 = 0x0091;
    public static final int TYPE_HIDDEN_146 = 0x0092;
    public static final int TYPE_HIDDEN_147 = 0x0093;
    public static final int TYPE_GOODS = 0x00A0;
    public static final int TYPE_CIRCLE = 0x00B0;
    public static final int TYPE_TOPIC = 0x00C0;
    public static final int TYPE_BAIKE = 0x00D0;
    public static final int TYPE_WEB = 0x00E0;
    public static final int TYPE_ACTIVITY = 0x00F0;
    /**
     * Outside ALL_TYPES and every switch here; typeLabel returns the unknown label for it, and
     * categoryOf gives 0x0100 because MASK_CATEGORY covers bits 4–11.
     */
    public static final int TYPE_RESERVED_256 = 0x0100;

    /**
     * Holds 22 base codes without flags and leaves out TYPE_NONE, TYPE_INVALID and
     * TYPE_RESERVED_256.
     */
    public static final int[] ALL_TYPES = {
            TYPE_IMAGE, TYPE_BOOK, TYPE_SONG, TYPE_ALBUM_ALT, TYPE_ANIMATED_ALBUM,
            TYPE_LISTEN_ALBUM, TYPE_VIDEO_ALBUM, TYPE_MOVIE_COLLECTION, TYPE_SERIES_VIDEO, TYPE_MINI_SERIES,
            TYPE_PICTURE_BOOK, TYPE_COURSE,
            TYPE_HIDDEN_144, TYPE_HIDDEN_145, TYPE_HIDDEN_146, TYPE_HIDDEN_147,
            TYPE_GOODS, TYPE_CIRCLE, TYPE_TOPIC,
            TYPE_BAIKE, TYPE_WEB, TYPE_ACTIVITY
    };
    
    /**
     * 资源类型标签
     * @param type
     * @return
     */
    public static final String typeLabel(int type) {
        // Normalizing first lets legacy numbers work, e.g. 10 becomes 0x8050, series is true, and
        // the masked 0x0050 selects the listen-album series label.
        type = normalizeType(type);
        // Returned for any code that matches no case, such as 0x0100 or -1.
        String label = "未知资源";
        // Read before the switch because MASK_TYPE clears bit 15, so the switch sees only the base
        // code.
        boolean series = hasSeriesFlag(type);
        switch (type & MASK_TYPE) {
            case TYPE_IMAGE:
                label = series ? "[图片集]" : "[图片]";
                break;
            case TYPE_BOOK:
                label = series ? "[星宝书系列]" : "[星宝书]";
                break;
            case TYPE_SONG:
                label = series ? "[儿歌专辑]" : "[星宝儿歌]";
                break;
            case TYPE_ALBUM_ALT:
                label = series ? "[儿歌专辑]" : "[星宝儿歌]";
                break;
            case TYPE_ANIMATED_ALBUM:
                label = series ? "[动画儿歌专辑]" : "[动画儿歌]";
                break;
            case TYPE_LISTEN_ALBUM:
                label = series ? "[听听专辑]" : "[星宝听听]";
                break;
            case TYPE_VIDEO_ALBUM:
                label = series ? "[视频专辑]" : "[星宝视频]";
                break;
            case TYPE_COURSE:
                label = series ? "[星宝课系列]" : "[星宝课]";
                break;
            case TYPE_HIDDEN_144:
            case TYPE_HIDDEN_145:
            case TYPE_HIDDEN_146:
            case TYPE_HIDDEN_147:
                // Hidden codes get an empty label whether or not the series flag is set.
                label = "";
                break;
            case TYPE_BAIKE:
                label = series ? "[百科集合]" : "[星宝百科]";
                break;
            case TYPE_TOPIC:
                label = series ? "[话题集合]" : "[星宝话题]";
                break;
            case TYPE_CIRCLE:
                label = series ? "[圈子集合]" : "[星宝圈子]";
                break;
            case TYPE_GOODS:
                label = series ? "[商品套装]" : "[星宝商品]";
                break;
            case TYPE_MOVIE_COLLECTION:
                label = series ? "[电影集合]" : "[星宝电影]";
                break;
            case TYPE_SERIES_VIDEO:
                label = series ? "[连续剧]" : "[星宝视频]";
                break;
            case TYPE_MINI_SERIES:
                label = series ? "[小视频剧集]" : "[星宝小视频]";
                break;
            case TYPE_PICTURE_BOOK:
                label = series ? "[绘本系列]" : "[绘本]";
                break;
            case TYPE_WEB:
                label = series ? "[网页列表]" : "[网页]";
                break;
            case TYPE_ACTIVITY:
                label = series ? "[活动列表]" : "[活动]";
                break;
        }
        return label;
    }

    /**
     * 打开星币页面
     * @param context
     */
    public static void startXingbi(Context context) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // Context such as an Application or Service; an Activity context needs no flag.
        Intent intent = new Intent(context, XingbiAct.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开默认圈子
     * @param context
     */
    public static void openDefaultGroup(Context context) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        // Uses the same extra key as openDetail's TYPE_CIRCLE branch, but with a fixed group id
        // instead of an item id.
        intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", "74458a07325a45889aa22d7094d39bdf");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 播放搜索结果
     * @param context
     * @param type
     * @param results
     * @param position
     */
    public static void playSearchResults(Context context, int type, ArrayList results, int position) {
        // The list is wrapped in a temporary album of the given type; a UUID with its dashes
        // removed gives a fresh 32-character id on each call.
        AudioContentItem albumItem = new AudioContentItem(type);
        albumItem.setName("搜索列表");
        albumItem.setId(UUID.randomUUID().toString().replace("-", ""));
        albumItem.setItems(results);
        // position is the start index within results as given.
        TingPlayAct.play(albumItem, position, context, false, true);
    }

    /**
     * 打开资源的详情页
     * @param ctx
     * @param result
     */
    public static void openDetail(Context ctx, MediaItem result) {
        // A null ctx or result makes the whole call do nothing.
        if (ctx != null && result != null) {
            int resourceType = normalizeType(result.getType());
            resourceType = normalizeType(resourceType);
            boolean series = hasSeriesFlag(resourceType);

            // Stays null in branches that launch through a static starter or player and in series
            // cases with no handling; only a non-null intent reaches the shared launch at the end.
            Intent intent = null;
            // Strips the series flag so the switch sees the base code, e.g. 0x8030 becomes 0x0030.
            int type = baseType(resourceType);
            switch (type) {
                case TYPE_BOOK:
                    if (series) {
                        intent = new Intent(ctx, DorveTraSeriesActivity.class);
                        intent.putExtra("com.dorvetra.park.activity.DorvetraSeriesActivity.INTENT_SERIESID", result.getId());
                        intent.putExtra("com.dorvetra.park.activity.DorvetraSeriesActivity.INTENT_SERIESNAME", result.getName());
                    } else {
                        // Only a Book whose isCompleted is true opens straight into the reader;
                        // any other book, and any non-Book item, opens the detail page.
                        if (result instanceof Book) {
                            boolean buied = ((Book) result).isCompleted();
                            if (buied) {
                                OpenBookAct.open(ctx, result.getId(), true);
                            } else {
                                DorveTraDetailActivity.start(ctx, result.getId(), false);
                            }
                        } else {
                            DorveTraDetailActivity.start(ctx, result.getId(), false);
                        }
                    }
                    break;
                // TYPE_SONG (0x0040) has no case in this switch, so plain songs reach the default
                // toast.
                case TYPE_LISTEN_ALBUM:
                case TYPE_ALBUM_ALT:
                    if (series) {
                        // The flag is put back on the base code, e.g. 0x0050 is passed as 0x8050.
                        AudioAlbumDetailActivity.startWithExtras(ctx, result.getId(), result.getName(), ResourceTypes.FLAG_SERIES | type);
                    } else {
                        // A single item is played as a one-track album with a fixed id, starting
                        // at index 0; an ImageResource is first rebuilt as an AudioTrack from its
                        // type, id, name and download state.
                        if (result instanceof ImageResource) {
                            ImageResource img = (ImageResource)result;
                            AudioContentItem tmpAlbum = new AudioContentItem(-1);
                            tmpAlbum.setName("单曲");
                            tmpAlbum.setId("f2bad3d750e04cfc9907284c5d381d38");
                            AudioTrack track = new AudioTrack(img.getType(), img.getId(), img.getName(), tmpAlbum.getName(), img.getDownloaded());
                            tmpAlbum.addTrack(track);
                            TingPlayAct.playSingle(tmpAlbum, 0, ctx, false, true);
                        } else if (result instanceof AudioTrack) {
                            AudioTrack song = (AudioTrack)result;
                            AudioContentItem tmpAlbum = new AudioContentItem(-1);
                            tmpAlbum.setName("单曲");
                            tmpAlbum.setId("f2bad3d750e04cfc9907284c5d381d38");
                            tmpAlbum.addTrack(song);
                            TingPlayAct.playSingle(tmpAlbum, 0, ctx, false, true);
                        }
                    }
                    break;
                // Animated albums open the audio album screen as a series but the video player as
                // single items.
                case TYPE_ANIMATED_ALBUM:
                    if (series) {
                        AudioAlbumDetailActivity.startWithExtras(ctx, result.getId(), result.getName(), ResourceTypes.FLAG_SERIES | type);
                    } else {
                        playVideo(ctx, result, -1, null);
                    }
                    break;
                case TYPE_VIDEO_ALBUM:
                case TYPE_MOVIE_COLLECTION:
                case TYPE_SERIES_VIDEO:
                case TYPE_MINI_SERIES:
                    // Single videos play from startPos -1 with no cookie; series open the detail
                    // screen, which gets result.getType() rather than the normalized code.
                    if (!series) {
                        playVideo(ctx, result, -1, null);
                    } else {
                        XingVideoSeriesDetailActivity.start(ctx, result.getType(), result.getId(), result.getName());
                    }
                    break;
                case TYPE_PICTURE_BOOK:
                    // A picture-book series launches nothing.
                    if (!series) {
                        OpenHuibenAct.start(ctx, result.getId());
                    }
                    break;
                case TYPE_COURSE:
                    // The course screen gets no extras, so the item's id is not passed on.
                    intent  = new Intent(ctx, ECloudGradeDetailAct.class);
                    break;
                case TYPE_BAIKE:
                    intent = new Intent(ctx, BaikeDetailActivity.class);
                    intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", result.getId());
                    break;
                case TYPE_TOPIC:
                    // Topic, circle, goods and activity items with the series flag leave intent
                    // null, so nothing opens.
                    if (!series) {
                        intent = new Intent(ctx, GroupTopicDetail.class);
                        intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", result.getId());
                    }
                    break;
                case TYPE_CIRCLE:
                    if (!series) {
                        intent = new Intent(ctx, GroupDetailActivity.class);
                        intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", result.getId());
                    }
                    break;
                case TYPE_GOODS:
                    if (!series) {
                        intent = new Intent(ctx, WebAct.class);
                        intent.putExtra("title", "宝贝详情");
                        intent.putExtra("jsEnabled", true);
                        intent.putExtra("finishAni", 5);
                        // The page URL is built from the item id; the options button points at an
                        // orders page keyed by the session's user id.
                        intent.putExtra("url", "http://app2.store.example/" + result.getId() + ".html");
                        intent.putExtra("optionTitle", "我的订单");
                        // One timestamp feeds both the t parameter and the CodecUtils-encoded c
                        // value, so the two carry the same time.
                        long ts = System.currentTimeMillis();
                        long userId = AppManager.getSession().getUserId();
                        intent.putExtra("optionUrl", "http://app2.store.example/store/myOrders.do?u=" + userId + "&t=" + ts + "&c=" + CodecUtils.encode("YOUR_APP_ID`" + userId + "*" + ts));
                        intent.putExtra("titleColor", 0xFFFF6600);
                    }
                    break;
                case TYPE_WEB:
                    // 非 KindResource 的网页按内部页面打开
                    int kind = result instanceof KindResource ? ((KindResource) result).getKind() : 0;
                    // Kind 0 opens inside the app's WebAct; any nonzero kind becomes an
                    // ACTION_VIEW intent on the item's URL, and the system picks the handler.
                    if (kind == 0) {
                        intent = new Intent(ctx, WebAct.class);
                        intent.putExtra("title", result.getName());
                        intent.putExtra("jsEnabled", true);
                        intent.putExtra("finishAni", 5);
                        intent.putExtra("url", result.buildUserUrl());
                        intent.putExtra("titleColor", 0xFF18B4ED);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(result.buildUserUrl()));
                    }
                    // This branch launches and returns on its own, so it sets NEW_TASK itself and
                    // shows a failure toast when no activity can handle the intent.
                    if (!(ctx instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    try {
                        ctx.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ctx, "浏览器打开失败！", Toast.LENGTH_SHORT).show();
                    }
                    return;
                case TYPE_ACTIVITY:
                    if (!series) {
                        intent = new Intent(ctx, GroupTopicDetail.class);
                        intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", result.getId());
                    }
                    break;
                default:
                    // Reached by TYPE_IMAGE, TYPE_SONG, the hidden codes and any unrecognized
                    // code.
                    Toast.makeText(ctx, "暂不支持该类型", Toast.LENGTH_SHORT).show();
            }
            // Shared launch for branches that built an intent; an ActivityNotFoundException here
            // is caught and nothing is shown.
            if (intent != null) {
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            }
        }
    }

    /**
     * 播放视频
     * @param ctx
     * @param result 视频资源
     * @param startPos 起播位置
     * @param cookie
     */
    public static void playVideo(Context ctx, MediaItem result, int startPos, String cookie) {
        // ctx and result must be non-null. A retry count of 0 picks the stream player, 1 or 2 the
        // web player, and any other value only shows a toast.
        if (result.getRetryCount() == 0) {
            Intent intent = new Intent("com.dorvetra.musicservice.action.STOP");
            // setPackage limits the stop intent to this app's package, so only the app's own
            // service receives it before the video player opens.
            intent.setPackage(ctx.getPackageName());
            ctx.startService(intent);
            // Only the stream player gets startPos and cookie; the web player gets only type, id
            // and name.
            VideoPlayStreamActivity.start(ctx, result.getType(), result.getId(), result.getName(), startPos, cookie);
        } else if (result.getRetryCount() == 2 || result.getRetryCount() == 1) {
            Intent intent = new Intent("com.dorvetra.musicservice.action.STOP");
            intent.setPackage(ctx.getPackageName());
            ctx.startService(intent);
            VideoPlayWebActivity.start(ctx, result.getType(), result.getId(), result.getName());
        } else {
            Toast.makeText(ctx, "当前版本不支持该类型视频", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 类型编号转换为资源类型编码
     * @param type
     * @return
     */
    public static int normalizeType(int type) {
        // Only 0–20 are mapped; any other value, including negatives and already normalized codes,
        // comes back unchanged, so a second call changes nothing. Numbers 5 and 17 both give
        // 0x0050, and 10 and 19 both give 0x8050.
        switch (type) {
            case 0:
                type = ResourceTypes.TYPE_IMAGE;
                break;
            case 1:
                type = ResourceTypes.TYPE_BOOK;
                break;
            case 2:
                type = ResourceTypes.TYPE_GOODS;
                break;
            case 3:
                type = ResourceTypes.TYPE_CIRCLE;
                break;
            case 4:
                type = ResourceTypes.TYPE_TOPIC;
                break;
            case 5:
                type = ResourceTypes.TYPE_LISTEN_ALBUM;
                break;
            case 6:
                type = ResourceTypes.TYPE_VIDEO_ALBUM;
                break;
            case 7:
                // Example: 7 gives 0x0060 | 0x8000 = 0x8060, which hasSeriesFlag reports as series
                // with base 0x0060.
                type = ResourceTypes.TYPE_VIDEO_ALBUM | ResourceTypes.FLAG_SERIES;
                break;
            case 8:
                type = ResourceTypes.TYPE_COURSE;
                break;
            case 9:
                type = ResourceTypes.TYPE_BAIKE;
                break;
            case 10:
                type = ResourceTypes.TYPE_LISTEN_ALBUM | ResourceTypes.FLAG_SERIES;
                break;
            case 11:
                type = ResourceTypes.TYPE_HIDDEN_146;
                break;
            case 12:
                type = ResourceTypes.TYPE_HIDDEN_147;
                break;
            case 13:
                type = ResourceTypes.TYPE_WEB;
                break;
            case 14:
                type = ResourceTypes.TYPE_ACTIVITY;
                break;
            case 15:
                type = ResourceTypes.TYPE_BOOK | ResourceTypes.FLAG_SERIES;
                break;
            case 16:
                type = ResourceTypes.TYPE_ALBUM_ALT;
                break;
            case 17:
                type = ResourceTypes.TYPE_LISTEN_ALBUM;
                break;
            case 18:
                type = ResourceTypes.TYPE_ALBUM_ALT | ResourceTypes.FLAG_SERIES;
                break;
            case 19:
                type = ResourceTypes.TYPE_LISTEN_ALBUM | ResourceTypes.FLAG_SERIES;
                break;
            case 20:
                type = ResourceTypes.TYPE_PICTURE_BOOK;
                break;
        }
        return type;
    }

    /**
     * 是否专辑
     * @param type
     * @return
     */
    public static boolean hasSeriesFlag(int type) {
        // FLAG_SERIES is one bit, so this tests bit 15; FLAG_COMPOUND (0xC000) includes that bit,
        // so compound codes also count as series.
        return (type & ResourceTypes.FLAG_SERIES) == ResourceTypes.FLAG_SERIES;
    }

    /**
     * 子类
     * @param type
     * @return
     */
    public static int baseType(int type) {
        // Keeps bits 0–11 and drops every flag, e.g. 0xC082 gives 0x0082.
        return (type & MASK_TYPE);
    }


    /**
     * 分类编码
     * @param type
     * @return
     */
    public static int categoryOf(int type) {
        // Drops the variant nibble and the flags, e.g. 0x8063 gives 0x0060.
        return type & MASK_CATEGORY;
    }

    /**
     * 二级分类编码
     * @param type
     * @return
     */
    public static int subtypeOf(int type) {
        // Keeps only the variant nibble, e.g. 0x0063 gives 3 and 0x0060 gives 0.
        return type & MASK_SUBTYPE;
    }

    /**
     * 同类型
     * @param a
     * @param b
     * @return
     */
    public static boolean sameCategory(int a, int b) {
        // Ignores variant and series flag, e.g. 0x0060 and 0x8063 are the same category.
        return categoryOf(a) == categoryOf(b);
    }

    /**
     * 子类型相同
     * @param a
     * @param b
     * @return
     */
    public static boolean sameSubtype(int a, int b) {
        // Compares category and subtype of both values, and requires the same series flag
        // (e.g. 0x0052 vs 0x0052 is true, 0x0050 vs 0x0052 is false either way round).
        return hasSeriesFlag(a) == hasSeriesFlag(b) && baseType(a) == baseType(b);

    }

    /**
     * 带组合课标识
     * @param type
     * @return
     */
    public static int withCompoundFlag(int type) {
        // No normalization here, unlike withSeriesFlag, so 0x0080 gives 0xC080 while legacy 8
        // gives 0xC008.
        return FLAG_COMPOUND | type;
    }

    /**
     * 带系列标识
     * @param type
     * @return
     */
    public static int withSeriesFlag(int type) {
        // Normalizing first maps legacy numbers, e.g. 5 gives 0x0050 and then 0x8050; a code that
        // already carries the flag is unchanged.
        int ret = normalizeType(type);
        return FLAG_SERIES | ret;
    }

    /**
     * 获取icon
     * @param type
     * @return
     */
    public static final int iconForType(int type) {
        // Fallback for codes with no case, such as image, course, picture book, web and activity.
        int iconResId = R.drawable.icon;

        // Masking drops the flags, so a series and its single items share one icon.
        switch (normalizeType(type) & MASK_TYPE) {
            case TYPE_BAIKE:
                iconResId = R.drawable.emoji_xingbaike;
                break;
            case TYPE_TOPIC:
                iconResId = R.drawable.emoji_xingtopic;
                break;
            case TYPE_BOOK:
                iconResId = R.drawable.emoji_dorvetra;
                break;
            case TYPE_GOODS:
                iconResId = R.drawable.emoji_xinggoods;
                break;
            case TYPE_SONG:
            case TYPE_ALBUM_ALT:
            case TYPE_LISTEN_ALBUM:
                iconResId = R.drawable.emoji_xingtingting;
                break;
            case TYPE_ANIMATED_ALBUM:
            case TYPE_VIDEO_ALBUM:
            case TYPE_SERIES_VIDEO:
            case TYPE_MINI_SERIES:
            case TYPE_MOVIE_COLLECTION:
                iconResId = R.drawable.emoji_xingvideo;
                break;
        }

        return iconResId;
    }

    /**
     * 创建资源对象
     * @param type
     * @param preview
     * @return
     */
    public static MediaItem createItem(int type, boolean preview) {
        // The switch keys on the category, not the exact code, so variants share a branch: 16
        // gives 0x0041, category 0x0040, and then an AudioTrack built with 0x0041.
        int ret = normalizeType(type);
        boolean withSeries = hasSeriesFlag(ret);
        int category = categoryOf(ret);
        int subtype = subtypeOf(ret);
        MediaItem item = null;
        switch (category) {
            case TYPE_BOOK:
                if (withSeries) {
                    item = new BookList();
                } else {
                    item = preview ? new PreviewBook(ret) : new LocalBook(ret);
                }
                break;
            // TYPE_ANIMATED_ALBUM (0x0042) also lands here because its category is 0x0040.
            case TYPE_SONG:
            case TYPE_LISTEN_ALBUM:
                if (withSeries) {
                    item = new AudioContentItem(ret);
                } else {
                    item = new AudioTrack(ret);
                }
                break;
            case TYPE_VIDEO_ALBUM:
                if (withSeries) {
                    item = new SortedItemGroup(ret);
                } else {
                    // Only the variant nibble is passed, e.g. 0x0062 gives 2 and plain 0x0060
                    // gives 0.
                    item = new CinemaVideoItem(subtype);
                }
                break;
            case TYPE_PICTURE_BOOK:
                if (withSeries) {
                    item = new Topic();
                } else {
                    item = new BookPages(ret);
                }
                break;
            // Circle, topic, baike, web and activity ignore the series flag and always build the
            // same class.
            case TYPE_CIRCLE:
                item = new GroupBean();
                break;
            case TYPE_TOPIC:
                item = new Topic();
                break;
            case TYPE_BAIKE:
                item = new BaikeEntry(ret);
                break;
            case TYPE_WEB:
                item = new KindResource(ret);
                break;
            case TYPE_ACTIVITY:
                item = new ActivityItem(ret);
                break;
        }

        // Any series code with no match, e.g. 0x8020 or 0x8080, falls back to a SortedItemGroup;
        // unmatched single codes such as image, goods or course return null.
        if (withSeries && item == null) {
            return new SortedItemGroup(ret);
        }

        return item;
    }

    /**
     * 根据条件统计数量
     * @param store
     * @param type
     * @param condition
     * @return
     */
    public static int countByQuery(DownloadStore store, int type, String condition) {
        // type is compared as given, without normalizing, so legacy numbers, series-flagged codes
        // and other types all return -1. Book counts ignore type, while audio counts pass it to
        // the store.
        int ret = -1;
        switch (type) {
            case TYPE_BOOK:
                ret = store.countBooks(condition);
                break;
            case TYPE_ALBUM_ALT:
            case TYPE_LISTEN_ALBUM:
            case TYPE_SONG:
                ret = store.countAudio(condition, type);
                break;
        }
        return ret;
    }
}
