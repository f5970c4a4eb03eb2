#!/usr/bin/env python3
"""Placeholders that the code draws at their bitmap's own size, made at the size the code expects.

AppManager.decodeResource scales a bitmap by the screen's width over the 768-pixel design width, so a
PNG pixel here is a design pixel. The windmill (ui.WindmillView, ui.HomeView) places its blades on a
762-pixel wheel by their own size, centres the wheel and the title by theirs, and stands on the
stand's height; HomeView's parent button is as wide as mold_parent. Each file is one solid shape in
the colour its 16x16 square had. Run from the project's root: python3 tools/placeholder_sizes.py
"""
import struct
import zlib

# name: (shape, width, height, colour)
SHAPES = {
    "main_wm_wheel": ("disc", 560, 560, 0xcc9966),
    "main_wm_title": ("rect", 180, 180, 0xffffff),
    "main_wm_title_hl": ("rect", 180, 180, 0xffff99),
    "main_wm_stand": ("rect", 120, 460, 0x8b5a2b),
    "mold_parent": ("rect", 150, 40, 0xffcc99),
    "main_btn_ting": ("disc", 150, 150, 0xdd66cc),
    "main_btn_movie": ("disc", 150, 150, 0x55aaee),
    "main_btn_draw": ("disc", 150, 150, 0xffee55),
    "main_btn_huiben": ("disc", 150, 150, 0x55cc99),
    "main_btn_arts": ("disc", 150, 150, 0xff6666),
    "main_btn_erge": ("disc", 150, 150, 0x99dd55),
    "main_btn_other": ("disc", 150, 150, 0x8877ee),
    "main_btn_dorvetra": ("disc", 150, 150, 0xffaa33),
}


def png(shape, w, h, rgb):
    colour = bytes(((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255))
    clear = bytes(4)
    rows = []
    for y in range(h):
        row = bytearray(b"\0")
        for x in range(w):
            dx, dy = x + 0.5 - w / 2, y + 0.5 - h / 2
            inside = shape == "rect" or dx * dx + dy * dy <= (w / 2) ** 2
            row += colour if inside else clear
        rows.append(bytes(row))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


if __name__ == "__main__":
    for name, (shape, w, h, rgb) in SHAPES.items():
        with open("src/main/res/drawable/%s.png" % name, "wb") as f:
            f.write(png(shape, w, h, rgb))
