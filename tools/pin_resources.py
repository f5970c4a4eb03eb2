#!/usr/bin/env python3
"""Writes res/values/public.xml so that aapt gives each resource the id that the app's own tables
(src/main/java/com/dorvetra/park/*.java) name. Only resources that exist in the given res folders are
pinned, since aapt rejects a pin without a resource; the tables stay the one place the numbers live.

usage: pin_resources.py TABLE_DIR OUT_RES RES_DIR [RES_DIR ...]
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

TABLES = {"Anim": "anim", "Array": "array", "Attr": "attr", "Color2": "color", "Dimen": "dimen",
          "DrawableIds": "drawable", "Layout": "layout", "Raw": "raw", "Strings": "string",
          "Style": "style", "ViewIds": "id", "Xml": "xml", "Id": "menu"}
CONSTANT = re.compile(r"public\s+static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "array": "array",
              "string-array": "array", "integer-array": "array", "attr": "attr", "bool": "bool",
              "integer": "integer", "plurals": "plurals"}


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            kind = folder.split("-")[0]
            path = os.path.join(res, folder)
            for name in os.listdir(path):
                if kind != "values":
                    found.add((kind, name.split(".")[0]))
                    continue
                for element in ET.parse(os.path.join(path, name)).getroot().iter():
                    tag, key = element.tag, element.get("name")
                    if key is None:
                        continue
                    if tag == "item" and element.get("type"):
                        found.add((element.get("type"), key))
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], key))
    return found


def main(table_dir, out_res, *res_dirs):
    have = defined(res_dirs)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for table, kind in TABLES.items():
        with open(os.path.join(table_dir, table + ".java"), encoding="utf-8") as source:
            for name, value in CONSTANT.findall(source.read()):
                if (kind, name) in have:
                    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value, 0)))
    lines.append("</resources>")
    os.makedirs(os.path.join(out_res, "values"), exist_ok=True)
    with open(os.path.join(out_res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    main(*sys.argv[1:])
