#!/usr/bin/env python3
"""Keeps src/main/res in step with the hand-written R.java.

- writes res/values/public.xml, pinning every resource that res/ defines to its id in R.java,
  and res/values/ids.xml, declaring every R.id (aapt reads public.xml before the layouts);
- with --placeholders, adds what the code and the layouts use and res/ lacks: a plain
  placeholder PNG for a drawable (one solid colour each, a darker one for a pressed or
  selected state), a colour, or a string whose text is its name.
Fails when res/ defines a resource that R.java lacks. Run from the project root.
"""
import colorsys, glob, hashlib, os, re, struct, sys, zlib

RES = "src/main/res"
R_JAVA = "src/main/java/com/yc/children365/R.java"
SRC = "src/main/java"

def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids

VALUE_TAGS = {"string": "string", "color": "color", "style": "style", "string-array": "array",
              "integer-array": "array", "array": "array", "attr": "attr", "dimen": "dimen"}

def defined():
    have = set()
    for path in glob.glob(RES + "/*/*"):
        folder = os.path.basename(os.path.dirname(path)).split("-")[0]
        name = os.path.basename(path).split(".")[0]
        if folder == "values":
            if name in ("public", "ids"):
                continue
            text = open(path, encoding="utf-8").read()
            for tag, name2 in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag in VALUE_TAGS:
                    have.add((VALUE_TAGS[tag], name2.replace(".", "_")))
                elif tag == "item":
                    pass
            for name2 in re.findall(r"<item\s+type=\"id\"\s+name=\"(\w+)\"", text):
                have.add(("id", name2))
        else:
            have.add((folder, name))
            for name2 in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8", errors="replace").read()):
                have.add(("id", name2))
    return have

def used():
    refs = set()
    for path in glob.glob(SRC + "/**/*.java", recursive=True):
        if path.endswith("/R.java"):
            continue
        for kind, name in re.findall(r"\bR\.(drawable|color|string)\.(\w+)", open(path, encoding="utf-8", errors="replace").read()):
            refs.add((kind, name))
    for path in glob.glob(RES + "/*/*.xml") + [p for p in ["src/main/AndroidManifest.xml"]]:
        for kind, name in re.findall(r"@(drawable|color|string)/(\w+)", open(path, encoding="utf-8").read()):
            refs.add((kind, name))
    return refs

def png(path, rgb):
    row = b"\0" + bytes(rgb) * 8
    raw = zlib.compress(row * 8)
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 8, 8, 8, 2, 0, 0, 0)) + chunk(b"IDAT", raw) + chunk(b"IEND", b"")
    open(path, "wb").write(data)

STATE = re.compile(r"(sel|press|checked|focus|_on\b|_yes|_ok|_hl)", re.I)

def colour(name):
    hue = int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65535.0
    value = 0.55 if STATE.search(name) else 0.85
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(hue, 0.45, value))

def add_values(file, tag, entries):
    path = RES + "/values/" + file
    text = open(path, encoding="utf-8").read() if os.path.exists(path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    lines = "".join('    <%s name="%s">%s</%s>\n' % (tag, n, v, tag) for n, v in entries)
    open(path, "w", encoding="utf-8").write(text.replace("</resources>", lines + "</resources>"))

def main():
    ids = r_ids()
    if "--placeholders" in sys.argv:
        have = defined()
        missing = sorted(r for r in used() if r not in have and r in ids)
        os.makedirs(RES + "/drawable", exist_ok=True)
        for kind, name in missing:
            if kind == "drawable":
                png("%s/drawable/%s.png" % (RES, name), colour(name))
        add_values("colors.xml", "color", [(n, "#%02x%02x%02x" % colour(n)) for k, n in missing if k == "color"])
        add_values("strings.xml", "string", [(n, n.replace("_", " ")) for k, n in missing if k == "string"])
    have = defined()
    extra = sorted(r for r in have if r not in ids)
    if extra:
        sys.exit("res/ defines what R.java lacks: " + ", ".join("%s/%s" % r for r in extra))
    pins = sorted((ids[r], r) for r in have | {r for r in ids if r[0] == "id"})
    with open(RES + "/values/public.xml", "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/res-pin.py: every resource at its id in R.java -->\n<resources>\n')
        for value, (kind, name) in pins:
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, value))
        out.write("</resources>\n")
    with open(RES + "/values/ids.xml", "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(r for r in ids if r[0] == "id"):
            out.write('    <item type="id" name="%s" />\n' % name)
        out.write("</resources>\n")
    print("%d resources pinned" % len(pins))

main()
