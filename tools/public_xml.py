#!/usr/bin/env python3
"""Writes values/public.xml so that aapt gives every resource that res/ defines the id that the
committed R.java holds (aapt generates no R for the app itself).

usage: public_xml.py R.java res-dir out/values/public.xml
Every id of R.java is declared as <item type="id"/> as well, since an @+id in a layout alone does
not count as defined for a public line."""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out = sys.argv[1:4]

ids = {}  # (type, R name) -> id
rtype = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        rtype = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and rtype != "styleable":
        ids[(rtype, m.group(1))] = m.group(2)

defined = {}  # (type, R name) -> resource name
FILE_TYPES = {"drawable", "layout", "anim", "raw", "menu", "xml", "color", "mipmap", "animator"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "attr": "attr", "integer": "integer", "bool": "bool", "string-array": "array",
              "integer-array": "array", "array": "array", "plurals": "plurals"}

def define(t, name):
    defined[(t, name.replace(".", "_"))] = name

for folder in sorted(os.listdir(res_dir)):
    base = folder.split("-")[0]
    path = os.path.join(res_dir, folder)
    if base in FILE_TYPES:
        for f in os.listdir(path):
            define(base, f.split(".")[0])
    elif base == "values":
        for f in os.listdir(path):
            root = ET.parse(os.path.join(path, f)).getroot()
            for el in root:
                name = el.get("name")
                if el.tag == "declare-styleable":
                    for a in el.findall("attr"):
                        if a.get("format") or len(a):
                            define("attr", a.get("name"))
                elif el.tag == "item":
                    define(el.get("type"), name)
                elif el.tag in VALUE_TAGS:
                    define(VALUE_TAGS[el.tag], name)

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (t, rname), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if t == "id":
        lines.append('    <item type="id" name="%s"/>' % rname)
        lines.append('    <public type="id" name="%s" id="%s"/>' % (rname, value))
    elif (t, rname) in defined:
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (t, defined[(t, rname)], value))
lines.append("</resources>")
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, "w", encoding="utf-8") as fh:
    fh.write("\n".join(lines) + "\n")
