#!/usr/bin/env python3
"""Makes the placeholder art (not part of the build): one small solid-colour PNG per drawable
the Java code sets, and the short notification tone. Run from the project root:
python3 art/make-art.py (needs sox for the tone)."""
import os, struct, subprocess, zlib, colorsys, hashlib

OUT = 'src/main/res/drawable'
NAMES = """add_icon amp1 amp2 amp3 amp4 amp5 amp6 amp7 attendance_catch_msg_pop attendance_catch_pop
bg_img_item bg_img_item_true btn_strip_trans_middle_normal busy chao_icon customer_btn_bg_hover
customer_btn_bg_normal dai_icon default_head dj_n error group_img header icon icon_address_book icon_dcl
icon_doc icon_file icon_floder icon_info_col icon_jpg icon_location_query icon_mp3 icon_mpg icon_mt_task
icon_my_att icon_my_label icon_nav_end icon_nav_start icon_new_tip icon_notify icon_pdf icon_poitype_k
icon_poitype_p icon_ppt icon_setting icon_sign icon_txt icon_unread icon_work_submit icon_xls icon_ysb
icon_zip idle index_icon_account index_icon_activity_reprot index_icon_apply index_icon_library
index_icon_message index_icon_my_line index_icon_my_patrol index_icon_my_shops index_icon_my_visit
index_icon_order index_icon_product index_icon_report index_icon_sales index_icon_weekly_report
index_icon_wiki_study kq_title_r_bg list_row_bottom list_row_mid list_row_oneline list_row_top
listview_item_selector load_img_whrite login_logo login_logo_gsj login_logo_lt login_logo_qn
login_logo_qzj loginreg_bg loginreg_bg_gsj loginreg_bg_lt loginreg_bg_qzj logo_lt menu_icon_collect_n
menu_icon_collect_s ok pi_icon pic_status play_video_icon product_icon qd_off qd_on qnzs qy_header qzj
rounded_corners_pop sq_icon_ch sq_icon_dd sq_icon_qj sq_icon_qt text_icon title_logo title_logo_dg
title_logo_gsj title_logo_qn title_logo_qzj title_logo_sh title_logo_xd title_logo_xs transparent
type_audio type_movie type_pic up_icon userguide_avatar_icon wbz_icon welcome welcome_gsj welcome_lt
welcome_qn welcome_qzj wpy_icon xs_menu_kh_bg xs_menu_kq_bg xs_menu_sb_bg xs_menu_zs_bg xwdt ybz_icon
ypy_icon""".split() + ['face%d' % i for i in range(16)]

FIXED = {'error': (217, 48, 37), 'busy': (217, 48, 37), 'ok': (30, 142, 62), 'idle': (30, 142, 62),
         'qd_on': (30, 142, 62), 'qd_off': (150, 150, 150), 'transparent': None}

def colour(name):
    if name in FIXED:
        return FIXED[name]
    if name.endswith(('_hover', '_true', '_s')):
        return (245, 166, 35)                      # selected / pressed state: orange
    if name.endswith(('_normal', '_n')) or name.startswith(('list_row', 'listview', 'bg_img', 'rounded')):
        return (236, 240, 245)                     # normal state and row backgrounds: light grey
    if name.startswith(('welcome', 'loginreg_bg')):
        return (225, 234, 245)                     # full-screen backgrounds: light, text stays readable
    h = int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65535.0  # icons: a hue of their own
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(h, 0.6, 0.8))

def png(path, rgb, w=48, h=48):
    rgba = (0, 0, 0, 0) if rgb is None else rgb + (255,)
    row = b'\x00' + bytes(rgba) * w
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b'')
    with open(path, 'wb') as f:
        f.write(data)

os.makedirs(OUT, exist_ok=True)
for n in NAMES:
    png(os.path.join(OUT, n + '.png'), colour(n))
os.makedirs('src/main/res/raw', exist_ok=True)
subprocess.run(['sox', '-n', '-r', '22050', '-c', '1', 'src/main/res/raw/newdatatoast.ogg',
                'synth', '0.3', 'sine', '880', 'fade', '0', '0.3', '0.05'], check=True)
