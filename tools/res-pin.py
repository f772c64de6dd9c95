#!/usr/bin/env python3
"""Keeps src/main/res in step with the hand-written R.java.

- writes res/values/public.xml, pinning every resource that res/ defines to its id in R.java,
  and res/values/ids.xml, declaring every R.id (aapt reads public.xml before the layouts);
- with --placeholders, adds what the code and the layouts use and res/ lacks: a plain
  placeholder PNG for a drawable (one solid colour each, a darker one for a pressed or
  selected state; SHAPES and COLOURS name the few of another shape or colour), a colour dark enough for text (a text the code switches, selector_color_*:
  res/color/ a colour a state), or a string whose text is its name. An image-only button's
  placeholder shows its word of WORDS (Pillow, a CJK font); a drawable of a control that switches
  states becomes a selector of placeholders, one colour a state.
Fails when res/ defines a resource that R.java lacks (but those selectors' parts, which aapt
numbers itself). Run from the project root.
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

def png(path, rgb, size=(8, 8)):
    row = b"\0" + bytes(rgb) * size[0]
    raw = zlib.compress(row * size[1])
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size[0], size[1], 8, 2, 0, 0, 0)) + chunk(b"IDAT", raw) + chunk(b"IEND", b"")
    open(path, "wb").write(data)

STATE = re.compile(r"((?<!un)sel(?!ector)|press|checked|focus|_on\b|_yes|_ok|_hl)", re.I)

def colour(name, value=None, sat=0.45):
    hue = int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65535.0
    if value is None:
        value = 0.55 if STATE.search(name) and not name.endswith("_no") else 0.85
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(hue, sat, value))

# the word an image-only button's placeholder shows: what the button does ("word|word when on" for a toggle)
WORDS = {
    "btn_top_goback_selector": "返回", "selector_but_back_expert": "返回", "btn_top_send_selector": "发送",
    "btn_top_reply_selector": "回复", "btn_top_newthread_selector": "发帖", "btn_top_more_selector": "更多",
    "btn_top_share_unsel_selector": "分享", "space_photo_selector": "发布", "space_menu_selector": "菜单",
    "kid_leader_info_bulletin_history_selector": "历史", "btn_history_assessment_selector": "历史",
    "btn_space_experts_ask_selector": "提问", "btn_parentmission_selector": "收藏",
    "btn_expertclassroom_selector": "收藏", "mymusic_selected_selector": "我的", "new_album_selector": "创建",
    "baby_select_selector": "全选", "selector_but_interaction_addr_list": "通讯录",
    "selector_but_next_step": "下一步", "forum_filter": "筛选", "forum_filter_sel": "筛选",
    "login_selector": "登录", "register_selector": "注册", "selector_but_audio": "语音",
    "selector_but_text": "文字", "selector_but_send": "发送", "selector_but_choose_all": "全选",
    "selector_but_cancel_all": "取消", "img_collection_no": "收藏", "img_collection_yes": "已收藏",
    "fav_unselected1": "收藏", "fav_selected1": "已收藏", "img_fav_audio_selected_no": "收藏",
    "img_fav_audio_selected": "已收藏", "audio_start": "播放", "audio_stop": "暂停", "soul_start": "播放",
    "soul_stop": "暂停", "img_play_mode_recycle": "循环", "img_play_mode_single": "单曲",
    "private_daren": "私信", "private_daren_unsel": "私信", "system_daren": "系统",
    "system_daren_unsel": "系统", "pa_daren": "Pa", "pa_daren_unsel": "Pa", "comexpert_daren": "专家",
    "comexpert_dare_unsel": "专家", "expert_daren": "达人", "expert_daren_unsel": "达人",
    "expert_expert": "专家", "expert_expert_unsel": "专家", "expert_grassroot": "草根",
    "expert_grassroot_unsel": "草根", "btn_space_ta_attention_selector": "关注",
    "btn_space_ta_attentioned_selector": "已关注", "btn_space_ta_sendmsg_selector": "私信",
    "btn_space_ta_sendmsg_attentioned_selector": "私信", "attention_btn": "已关注",
    "attention_btn_selected": "关注", "pa_add_nor": "已加入", "pa_unadd_nor": "加入",
    "thread_add": "已加入", "thread_unadd": "加入", "keyboard_inputtool_emojiiconnormal": "表情",
    "keyboard_inputtool_keyboardiconnormal": "键盘", "deletbutton": "删除", "selector_add_pic": "加图",
    "img_amazing_moment_add": "添加", "question_search": "搜索", "kid_assessment_test_btn": "测评",
    "kid_verificationcode": "校验", "topicdetail_backtop_selector": "顶部",
    "selector_space_item_forward": "转发", "topicdetail_comm_selector": "评论",
    "topicdetail_good_selector": "赞", "topicdetail_share_selector": "分享",
    "topicdetail_collect_selector": "收藏", "selector_img_good": "赞",
    "img_expert_evaluation_star_sel_1": "星",
    "selector_but_previous_pic": "上一张", "selector_but_next_pic": "下一张", "selector_but_download_pic": "下载",
    "selector_but_good": "赞|已赞", "audio_last_selector": "上一首", "audio_next_selector": "下一首",
    "selector_but_previous_day": "前一天", "selector_but_next_day": "后一天", "selector_but_previous_day_1": "上周",
    "selector_but_next_day_1": "下周", "selector_but_choose_template_left": "向左",
    "selector_but_choose_template_right": "向右", "keyboard_voic_normal": "语音",
    "kid_leader_info_send_selector": "发送", "kid_leader_baby_templatebg_selector": "模板", "ask_tip_close": "关闭",
    "comm_system_ad_cancel_btn": "关闭", "btn_getcoin_selector": "领取", "btn_getcoin_complete_selector": "已领取",
    "selector_but_my_soul_massage": "音乐", "selector_but_daily_mission": "任务",
    "btn_space_my_zan_selector": "赞|已赞", "btn_space_my_comment_selector": "评论",
    "selector_space_comment_pop_send": "发送", "img_space_my_item_zan_comment": "赞/评",
    "kids_mission_fav_selector": "收藏|已收藏", "pic_choose_selector": "选择|已选",
    "photo_uploading": "添加图片", "selector_bulletin_info_good": "赞|已赞", "img_chat_playing_other_2": "语音",
    "img_chat_playing_mine_2": "语音", "selector_play_list": "列表", "questionnaire": "问卷",
    "selector_but_expert_ask_free": "免费提问",
}
WORDS.update(("img_kids_week_%d_%s" % (i, state), day) for i, day in enumerate("周一 周二 周三 周四 周五 周六 周日".split())
             for state in ("normal", "pressed"))
# placeholders of another shape or colour than a plain 8x8 square: a banner whose height the code
# takes from its picture's shape, page dots that must differ, a row behind dark text
SHAPES = {"img_list_top_default": (72, 30), "img_expert_default": (72, 30), "img_garden_default_bg": (72, 36),
          "img_user_info_bg": (72, 36)}
COLOURS = {"white_point": (255, 255, 255), "gray_point": (128, 128, 128), "soul_sel": (222, 205, 240)}
# a control the code switches (selected, checked, pressed, enabled): the parts of its selector
STATES = (("_disabled", ('state_enabled="false"',), 0.0, 0.7),
          ("_active", ('state_pressed="true"', 'state_selected="true"', 'state_checked="true"'), 0.45, 0.55),
          ("_normal", ("",), 0.45, 0.85))
MARK = "<!-- written by tools/res-pin.py"

def switched(name):
    xml = "%s/drawable/%s.xml" % (RES, name)
    handmade = os.path.exists(xml) and MARK not in open(xml, encoding="utf-8").read()
    return ("selector" in name or name == "img_expert_evaluation_star_sel_1") and not handmade

def worded(path, rgb, word, widest=""):  # a toggle's words share the width of its longest
    from PIL import Image, ImageDraw, ImageFont
    font = ImageFont.truetype("/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc", 14)
    width = int(max(font.getlength(word), font.getlength(widest))) + 8
    image = Image.new("RGB", (width, 24), rgb)
    ink = (0, 0, 0) if sum(rgb) > 450 else (255, 255, 255)
    ImageDraw.Draw(image).text((width / 2, 12), word, font=font, fill=ink, anchor="mm")
    image.save(path, optimize=True)

def selector(path, what, items):
    open(path, "w", encoding="utf-8").write('<?xml version="1.0" encoding="utf-8"?>\n%s: %s -->\n'
        '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n%s</selector>\n' % (MARK, what, items))

def placeholder(name, rgb, word=None, widest=""):
    path = "%s/drawable/%s.png" % (RES, name)
    worded(path, rgb, word, widest) if word else png(path, COLOURS.get(name, rgb), SHAPES.get(name, (8, 8)))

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
            if kind != "drawable":
                continue
            words = WORDS.get(name, "").split("|")
            if not switched(name):
                placeholder(name, colour(name), words[0])
                continue
            items = ""
            for part, states, sat, value in STATES:
                placeholder(name + part, colour(name, value, sat), words[-1] if part == "_active" else words[0],
                            max(words, key=len))
                items += "".join('    <item %sandroid:drawable="@drawable/%s" />\n' % ("android:%s " % state if state else "", name + part)
                                 for state in states)
            selector("%s/drawable/%s.xml" % (RES, name), "one plain placeholder a state", items)
        hexa = lambda rgb: "#%02x%02x%02x" % rgb
        for k, n in missing:  # a text colour the code switches: a colour state list, dark either way
            if k == "color" and n.startswith("selector_color"):
                os.makedirs(RES + "/color", exist_ok=True)
                selector("%s/color/%s.xml" % (RES, n), "a colour a state", "".join(
                    '    <item android:%s="true" android:color="%s" />\n' % (st, hexa(colour(n, 0.5, 0.9)))
                    for st in ("state_selected", "state_pressed")) + '    <item android:color="%s" />\n' % hexa(colour(n, 0.3, 0.1)))
        add_values("colors.xml", "color", [(n, hexa(colour(n, 0.4, 0.6))) for k, n in missing if k == "color" and not n.startswith("selector_color")])
        add_values("strings.xml", "string", [(n, n.replace("_", " ")) for k, n in missing if k == "string"])
    have = defined()
    # the parts of the selectors above: only those name them, so aapt numbers them, unpinned
    texts = [open(p, encoding="utf-8").read() for p in glob.glob(RES + "/drawable/*.xml")]
    parts = {("drawable", n) for t in texts if MARK in t for n in re.findall(r"@drawable/(\w+)", t)} - set(ids)
    have -= parts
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
