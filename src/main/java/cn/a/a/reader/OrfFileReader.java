package cn.a.a.reader;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.a.a.model.ArrayRecord;
import cn.a.a.model.BaseRecord;
import cn.a.a.model.BoundsRecord;
import cn.a.a.model.CountRecord;
import cn.a.a.model.FlagRecord;
import cn.a.a.model.GlyphRecord;
import cn.a.a.model.GroupRecord;
import cn.a.a.model.IndexRecord;
import cn.a.a.model.LabelRecord;
import cn.a.a.model.ListRecord;
import cn.a.a.model.NamedRecord;
import cn.a.a.model.RegionRecord;
import cn.a.a.model.TableRecord;
import cn.a.a.model.TextRecord;
import cn.data.file.Attributes;
import cn.data.file.element.Entry;
import cn.reader.core.relation.SectionRelation;
import cn.reader.core.section.AudioSection;
import cn.reader.core.section.Section;
import cn.talrolor.BookConfig;
import cn.talrolor.BookData;
import cn.talrolor.PageKind;
import cn.talrolor.common.data.AnimationSpec;
import cn.talrolor.common.data.Cell;
import cn.talrolor.common.data.Flags;
import cn.talrolor.common.data.Margins;
import cn.talrolor.common.data.Placement;
import cn.talrolor.common.data.Point;
import cn.talrolor.common.data.Rect;
import cn.talrolor.core.LanguageInfo;
import cn.talrolor.core.OrfDocument;
import cn.talrolor.core.StyleEntry;
import cn.talrolor.page.AudioItem;
import cn.talrolor.page.BasicPage;
import cn.talrolor.page.CardPage;
import cn.talrolor.page.FlipPage;
import cn.talrolor.page.FramePage;
import cn.talrolor.page.GridPage;
import cn.talrolor.page.MatrixPage;
import cn.talrolor.page.MediaPage;
import cn.talrolor.page.SlidePage;
import cn.talrolor.page.TextPage;
import cn.talrolor.page.ZoomPage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads the parts of an .orf book file for cn.talrolor.core.parser.OrfParser, whose class
 * comment describes the layout. Structural faults are thrown as IOException.
 */
public class OrfFileReader extends BinaryReader {
    private static final String SIGNATURE = "ORF\u0001";
    private int fileLength;
    // resource id -> {offset, length}
    private final HashMap<Integer, int[]> resources = new HashMap<Integer, int[]>();

    public int openFile(File file) throws IOException {
        this.resources.clear();
        this.fileLength = open(file);
        return this.fileLength;
    }

    public boolean readSignature() throws IOException {
        return this.fileLength > SIGNATURE.length() && SIGNATURE.equals(readFixedString(SIGNATURE.length()));
    }

    public float readVersion() throws IOException {
        return readPackedFloat();
    }

    /**
     * Reads the rest of the header, the styles, languages and resource table.
     */
    public OrfDocument readDocument(float version) throws IOException {
        int flags = readUShort();
        long timestamp = readBigEndian(8);
        int width = readUShort();
        int height = readUShort();
        String previewPath = readPrefixedString();
        String sourcePath = readPrefixedString();
        String code = readPrefixedString();
        String title = readPrefixedString();
        String description = readPrefixedString();
        String author = readPrefixedString();
        String channel = readPrefixedString();
        StyleEntry[] styles = new StyleEntry[readUByte()];
        for (int i = 0; i < styles.length; i++) {
            int type = readUByte();
            String styleTitle = readPrefixedString();
            styles[i] = new StyleEntry(type, styleTitle, readPrefixedString());
        }
        LanguageInfo[] languages = new LanguageInfo[readUByte()];
        for (int i = 0; i < languages.length; i++) {
            Locale locale = readLocale();
            String name = readPrefixedString();
            int offset = readInt();
            int length = readInt();
            checkRange(offset, length);
            languages[i] = new LanguageInfo(locale, name, offset, length);
        }
        int resourceCount = readUShort();
        for (int i = 0; i < resourceCount; i++) {
            int id = readUShort();
            int offset = readInt();
            int length = readInt();
            checkRange(offset, length);
            this.resources.put(id, new int[]{offset, length});
        }
        if (getPosition() > this.fileLength) {
            throw new IOException("header runs past the end of the file");
        }
        return new OrfDocument(new OrfDocument.Header(version, flags, previewPath, sourcePath),
                new OrfDocument.Metadata(code, title, description, channel), author, timestamp,
                new OrfDocument.Screen(width, height), styles, languages);
    }

    private void checkRange(int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || (long) offset + length > this.fileLength) {
            throw new IOException("range " + offset + "+" + length + " lies outside the file");
        }
    }

    public InputStream openContent(LanguageInfo language) throws IOException {
        return openRange(language.getOffset(), language.getLength());
    }

    /**
     * The clip with this resource id, or null for an unknown id.
     */
    public FileSegment getAudio(int id) {
        int[] range = this.resources.get(id);
        return range == null ? null : openSubRecord(range[0], range[1]);
    }

    /**
     * A stream over the bytes of this resource id, or null for an unknown id.
     */
    public InputStream openResource(int id) throws IOException {
        int[] range = this.resources.get(id);
        return range == null ? null : openRange(range[0], range[1]);
    }

    public BookData readContent(LanguageInfo language) throws IOException {
        int end = language.getOffset() + language.getLength();
        seek(language.getOffset());
        int pageType = readUByte();
        int bookType = readUByte();
        int category = readUByte();
        int readMode = readUByte();
        int turnStyle = readUByte();
        int playMode = readUByte();
        int turnDelay = readUByte();
        int musicId = readUShort();
        int sleepAudioId = readUShort();
        int backgroundId = readUShort();
        boolean backCover = readUByte() != 0;
        int screenMode = readUByte();
        int volumeLevel = readUByte();
        BookConfig config = new BookConfig(pageType, bookType, category, readMode, turnStyle, playMode,
                turnDelay, musicId, sleepAudioId, backgroundId, backCover, screenMode, volumeLevel, readUByte());
        AudioItem[] covers = readPages(readUByte(), end);
        AudioItem[] pages = readPages(readUShort(), end);
        AudioItem[] backCovers = readPages(readUByte(), end);
        cn.media.audio.data.AudioItem[] audioItems = new cn.media.audio.data.AudioItem[readUShort()];
        for (int i = 0; i < audioItems.length; i++) {
            audioItems[i] = new cn.media.audio.data.AudioItem(readPrefixedString());
        }
        cn.reader.core.chapter.AudioItem[] chapters = new cn.reader.core.chapter.AudioItem[readUByte()];
        for (int i = 0; i < chapters.length; i++) {
            chapters[i] = readChapter();
        }
        if (getPosition() > end) {
            throw new IOException("content runs past its block");
        }
        return new BookData(config, covers, pages, backCovers, audioItems, chapters);
    }

    private cn.reader.core.chapter.AudioItem readChapter() throws IOException {
        int startSection = readByte();
        ArrayList<Section> sections = new ArrayList<Section>();
        int sectionCount = readUByte();
        for (int i = 0; i < sectionCount; i++) {
            int number = readUByte();
            int type = readUByte();
            int audioId = readUShort();
            ArrayList<SectionRelation> relations = new ArrayList<SectionRelation>();
            int relationCount = readUByte();
            for (int j = 0; j < relationCount; j++) {
                int relationType = readUByte();
                int relation = readUByte();
                relations.add(new SectionRelation(relationType, relation, readUByte()));
            }
            sections.add(type == Section.TYPE_AUDIO ? new AudioSection(number, relations, audioId)
                    : new Section(number, type, relations));
        }
        return new cn.reader.core.chapter.AudioItem(startSection, sections);
    }

    private AudioItem[] readPages(int count, int end) throws IOException {
        AudioItem[] pages = new AudioItem[count];
        for (int i = 0; i < count; i++) {
            pages[i] = readPage(end);
        }
        return pages;
    }

    private AudioItem readPage(int end) throws IOException {
        Point head = readRecordHeader();
        int pageType = readUByte();
        int thumbnail = readUShort();
        int background = readUShort();
        String name = readPrefixedString();
        int bgOption = readUByte();
        int screenDirection = readUByte();
        int viewMode = readUByte();
        int enter = readUByte();
        int exit = readUByte();
        PageKind kind = readUByte() == 0 ? PageKind.DEFAULT : PageKind.EXTRA;
        int turnMode = readUByte();
        int cacheFlag = readUByte();
        int cacheIndex = readUShort();
        AudioItem page;
        switch (head.left) {
        case 1:
            page = new BasicPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            break;
        case 2:
            CardPage card = new CardPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            card.setCardCount(readUByte());
            page = card;
            break;
        case 3:
            FlipPage flip = new FlipPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            flip.setPageIndex(readUShort());
            flip.setFlipDuration(readUShort());
            page = flip;
            break;
        case 4:
            FramePage frame = new FramePage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            frame.setMargin(readUByte());
            frame.setRowCount(readUByte());
            frame.setColumnCount(readUByte());
            frame.setSpacing(readUByte());
            frame.setPadding(readUByte());
            page = frame;
            break;
        case 5:
            MediaPage media = new MediaPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            media.setDuration(readUShort());
            page = media;
            break;
        case 6:
            GridPage grid = new GridPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            grid.setDuration(readUShort());
            grid.setGap(readUByte());
            grid.setColumnWidth(readUShort());
            grid.setRowHeight(readUShort());
            page = grid;
            break;
        case 7:
            MatrixPage matrix = new MatrixPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            matrix.setDuration(readUShort());
            int[][] cells = new int[readUByte()][readUByte()];
            for (int[] row : cells) {
                for (int c = 0; c < row.length; c++) {
                    row[c] = readUByte();
                }
            }
            matrix.setCellGrid(cells);
            matrix.setCellCount(readUShort());
            page = matrix;
            break;
        case 8:
            SlidePage slide = new SlidePage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            slide.setPageIndex(readUShort());
            slide.setSlideDelay(readUShort());
            page = slide;
            break;
        case 9:
            TextPage text = new TextPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            text.setDuration(readUShort());
            text.setFontSize(readUByte());
            text.setLineSpacing(readUByte());
            page = text;
            break;
        case 10:
            ZoomPage zoom = new ZoomPage(pageType, thumbnail, background, name, bgOption, screenDirection, viewMode, enter, exit);
            zoom.setPageIndex(readUShort());
            zoom.setZoomLevel(readUByte());
            page = zoom;
            break;
        default:
            throw new IOException("unknown page class " + head.left);
        }
        page.setKind(kind);
        page.setTurnMode(turnMode);
        page.setCacheFlag(cacheFlag);
        page.setCacheIndex(cacheIndex);
        for (int i = 0; i < head.top; i++) {
            BaseRecord record = readRecord(end);
            if (record != null) {
                page.addItem(record);
            }
        }
        return page;
    }

    private static BaseRecord newRecord(int kind) {
        switch (kind) {
        case BaseRecord.KIND_1:
            return new TextRecord();
        case BaseRecord.KIND_2:
            return new GlyphRecord();
        case BaseRecord.KIND_3:
            return new LabelRecord();
        case BaseRecord.KIND_4:
            return new RegionRecord();
        case BaseRecord.KIND_5:
            return new BoundsRecord();
        case BaseRecord.KIND_6:
            return new FlagRecord();
        case BaseRecord.KIND_7:
            return new CountRecord();
        case BaseRecord.KIND_8:
            return new IndexRecord();
        case BaseRecord.KIND_9:
            return new GroupRecord();
        case BaseRecord.KIND_10:
            return new ListRecord();
        case BaseRecord.KIND_11:
            return new ArrayRecord();
        case BaseRecord.KIND_12:
            return new TableRecord();
        case BaseRecord.KIND_14:
            return new NamedRecord();
        default:
            return null;
        }
    }

    /**
     * Returns null for a kind this reader does not know; its bytes are skipped.
     */
    private BaseRecord readRecord(int end) throws IOException {
        Point head = readRecordHeader();
        long bodyEnd = getPosition() + head.top;
        if (bodyEnd > end) {
            throw new IOException("record runs past its block");
        }
        BaseRecord record = newRecord(head.left);
        if (record != null) {
            record.setTypeId(head.left);
            record.setSize(head.top);
            Rect box = readRegionBox();
            record.setInfo(new Placement(box, readUByte()));
            int bits = readUByte();
            record.setTable(new Flags((bits & 1) != 0, (bits & 2) != 0, (bits & 4) != 0,
                    (bits & 8) != 0, (bits & 16) != 0, (bits & 32) != 0));
            record.setCount(readUShort());
            record.setExtent(readUShort());
            record.setExtra(readUShort());
            AnimationSpec[] links = new AnimationSpec[readUByte()];
            for (int i = 0; i < links.length; i++) {
                links[i] = readAnimation();
            }
            record.setLinks(links);
            Entry[] subs = new Entry[readUByte()];
            for (int i = 0; i < subs.length; i++) {
                int type = readUByte();
                subs[i] = new Entry(type, readUShort());
            }
            record.setSubs(subs);
            readKindFields(head.left, record);
            if (getPosition() > bodyEnd) {
                throw new IOException("record longer than its header says");
            }
        }
        seek((int) bodyEnd);
        return record;
    }

    private void readKindFields(int kind, BaseRecord record) throws IOException {
        switch (kind) {
        case BaseRecord.KIND_1:
            ((TextRecord) record).setText(readCString());
            break;
        case BaseRecord.KIND_2:
            GlyphRecord glyph = (GlyphRecord) record;
            glyph.setFlags(readByte());
            glyph.setStyle(readByte());
            glyph.setWidth(readRegionSize());
            glyph.setHeight(readRegionSize());
            glyph.setAdvance(readUShort());
            glyph.setOffset(readInt());
            glyph.setName(readPrefixedString());
            glyph.setMetrics(readRegionBox());
            glyph.setOutline(readRegionBox());
            glyph.setPalette(readAttributes());
            break;
        case BaseRecord.KIND_3:
            LabelRecord label = (LabelRecord) record;
            label.setText(readCString());
            label.setStyle(readAttributes());
            label.setVisible(readUByte() != 0);
            break;
        case BaseRecord.KIND_4:
            RegionRecord region = (RegionRecord) record;
            region.setX(readRegionX());
            region.setY(readRegionX());
            region.setBounds(readRegionBox());
            break;
        case BaseRecord.KIND_5:
            BoundsRecord bounds = (BoundsRecord) record;
            bounds.setX(readRegionX());
            bounds.setY(readRegionX());
            bounds.setFlagged(readUByte() != 0);
            break;
        case BaseRecord.KIND_6:
            FlagRecord flag = (FlagRecord) record;
            flag.setValue(readUShort());
            flag.setWeight(readUShort());
            int style = readUByte();
            flag.setBold((style & 1) != 0);
            flag.setItalic((style & 2) != 0);
            flag.setUnderline((style & 4) != 0);
            break;
        case BaseRecord.KIND_7:
            ((CountRecord) record).setValue(readUShort());
            break;
        case BaseRecord.KIND_8:
            ((IndexRecord) record).setValue(readUShort());
            break;
        case BaseRecord.KIND_9:
            GroupRecord group = (GroupRecord) record;
            group.setLevel(readUByte());
            group.setOrder(readUByte());
            group.setSpan(readUByte());
            Cell[] members = new Cell[readUByte()];
            for (int i = 0; i < members.length; i++) {
                int row = readUByte();
                int column = readUByte();
                members[i] = new Cell(row, column, readRegionBox());
            }
            group.setMembers(members);
            break;
        case BaseRecord.KIND_10:
            ListRecord list = (ListRecord) record;
            list.setIndex(readUShort());
            list.setCount2(readUShort());
            list.setEntries(readMarginsList());
            break;
        case BaseRecord.KIND_11:
            ArrayRecord array = (ArrayRecord) record;
            array.setRank(readUByte());
            array.setItems(readMarginsList());
            break;
        case BaseRecord.KIND_12:
            TableRecord table = (TableRecord) record;
            table.setRank(readUByte());
            Rect[] rows = new Rect[readUByte()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = readRegionBox();
            }
            table.setRows(rows);
            break;
        case BaseRecord.KIND_14:
            NamedRecord named = (NamedRecord) record;
            named.setId(readUShort());
            named.setName(readPrefixedString());
            int namedBits = readUByte();
            named.setHidden((namedBits & 1) != 0);
            named.setLocked((namedBits & 2) != 0);
            named.setReadOnly((namedBits & 4) != 0);
            break;
        default:
            break;
        }
    }

    private Attributes readAttributes() throws IOException {
        int color = readUInt24();
        int size = readUByte();
        int bits = readUByte();
        return new Attributes(color, size, (bits & 1) != 0, (bits & 2) != 0, readUByte());
    }

    private Margins[] readMarginsList() throws IOException {
        Margins[] margins = new Margins[readUByte()];
        for (int i = 0; i < margins.length; i++) {
            int left = readRegionX();
            int top = readRegionX();
            int right = readRegionX();
            margins[i] = new Margins(left, top, right, readRegionX());
        }
        return margins;
    }

    private AnimationSpec readAnimation() throws IOException {
        AnimationSpec spec = new AnimationSpec(readUShort(), null);
        Animation[] parts = new Animation[readUByte()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = readAnimationPart();
        }
        if (parts.length == 1) {
            spec.setAnimation(parts[0]);
        } else {
            // The parts play together; repeat settings reach them through the spec's children.
            AnimationSet set = new AnimationSet(true);
            for (Animation part : parts) {
                set.addAnimation(part);
                spec.addChild(part);
            }
            spec.setAnimation(set);
        }
        spec.setDelay(readUByte());
        spec.setDuration(readUByte());
        spec.setRepeatMode(readUByte());
        spec.setRepeatCount(readUByte());
        int interpolator = readUByte();
        int fill = readUByte();
        spec.setFillBefore((fill & 1) != 0);
        spec.setFillAfter((fill & 2) != 0);
        spec.setClip((fill & 4) != 0);
        spec.setLooping((fill & 8) != 0);
        // After setClip, which makes the spec keep its default interpolator.
        spec.setInterpolator(interpolator);
        spec.setTag(readUByte());
        spec.addFlags(readUByte());
        return spec;
    }

    private Animation readAnimationPart() throws IOException {
        int type = readUByte();
        switch (type) {
        case 1:
            int fromAlpha = readUByte();
            return new AlphaAnimation(fromAlpha / 255f, readUByte() / 255f);
        case 2:
            int fromX = readRegionX();
            int toX = readRegionX();
            int fromY = readRegionX();
            return new TranslateAnimation(fromX, toX, fromY, readRegionX());
        case 3:
            float fromScaleX = readPackedFloat();
            float toScaleX = readPackedFloat();
            float fromScaleY = readPackedFloat();
            return new ScaleAnimation(fromScaleX, toScaleX, fromScaleY, readPackedFloat(),
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        case 4:
            int fromDegrees = readRegionX();
            return new RotateAnimation(fromDegrees, readRegionX(),
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        default:
            throw new IOException("unknown animation type " + type);
        }
    }
}
