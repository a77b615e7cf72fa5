#!/usr/bin/env python3
"""Turns the checked-in R.java files into src/main/res/values/public.xml (the pinned ids) and gives every
symbol that no resource file defines yet a plain placeholder, so that aapt2 links and R keeps every field.

Run once by hand from the project root: python3 tools/rjava2res.py src/main/res src/main/java
Placeholders are replaced by real resources as the screens that use them come into the build."""
import os
import re
import struct
import sys
import wave

FIELD = re.compile(r'public static final int (\w+)\s*(?:=\s*(0x[0-9a-fA-F]+|\d+))?\s*;')
ARRAY = re.compile(r'public static final int\[\] (\w+) = new int\[\]\{([^}]*)\};')
CLASS = re.compile(r'public static final class (\w+)')


def read_symbols(java_root):
    symbols, styleables = {}, {}
    for d, _, files in os.walk(java_root):
        if 'R.java' not in files:
            continue
        kind = None
        for line in open(os.path.join(d, 'R.java'), encoding='utf-8'):
            m = CLASS.search(line)
            if m:
                kind = m.group(1)
                continue
            m = ARRAY.search(line)
            if m and kind == 'styleable':
                styleables[m.group(1)] = [a.strip().split('.')[-1] for a in m.group(2).split(',') if a.strip()]
                continue
            if not kind or kind == 'styleable':
                continue
            # a line may declare several fields: "public static final int a = 1, b = 2;"
            for m in FIELD.finditer(re.sub(r',\s*', '; public static final int ', line)):
                value = int(m.group(2), 0) if m.group(2) else None
                old = symbols.get((kind, m.group(1)))
                symbols[(kind, m.group(1))] = value if value is not None else old
    return symbols, styleables


def defined(res_root):
    """(type, name) of every resource already defined under res_root, placeholders included."""
    out = set()
    for d, _, files in os.walk(res_root):
        folder = os.path.basename(d).split('-')[0]
        for f in files:
            if folder != 'values':
                out.add((folder, os.path.splitext(f)[0]))
                continue
            text = open(os.path.join(d, f), encoding='utf-8').read()
            for tag, name in re.findall(r'<(\w[\w-]*)\s+(?:type="\w+"\s+)?name="([^"]+)"', text):
                if tag in ('public', 'enum', 'flag'):
                    continue
                kind = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                        'item': None}.get(tag, tag)
                if kind is None:
                    m = re.search(r'<item\s+[^>]*type="(\w+)"[^>]*name="%s"|<item\s+name="%s"[^>]*type="(\w+)"'
                                  % (re.escape(name), re.escape(name)), text)
                    kind = (m.group(1) or m.group(2)) if m else None
                if kind:
                    out.add((kind, name.replace('.', '_')))
    return out


def words(name):
    return name.replace('_', ' ').strip().capitalize()


def color_for(name):
    n = name.lower()
    for key, value in (('transparent', '#00000000'), ('white', '#FFFFFFFF'), ('black', '#FF000000'),
                       ('text', '#FF333333'), ('font', '#FF333333'), ('bg', '#FFF5F5F5'),
                       ('background', '#FFF5F5F5'), ('line', '#FFE0E0E0'), ('red', '#FFE53935'),
                       ('green', '#FF43A047'), ('gray', '#FF9E9E9E'), ('grey', '#FF9E9E9E')):
        if key in n:
            return value
    return '#FF2F80ED'


def dimen_for(name):
    m = re.match(r'(dp|sp)_(\d+)(?:_(\d+))?$', name)
    if m:
        return '%s%s%s' % (m.group(2), '.' + m.group(3) if m.group(3) else '', m.group(1))
    return '16dp'


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def silent_wav(path):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(8000)
        w.writeframes(struct.pack('<h', 0) * 800)


ANDROID = 'xmlns:android="http://schemas.android.com/apk/res/android"'


def main():
    res_root, java_root = sys.argv[1], sys.argv[2]
    symbols, styleables = read_symbols(java_root)
    public = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- ids of the first commit\'s R.java files -->', '<resources>']
    for (kind, name), value in sorted(symbols.items(), key=lambda kv: (kv[1] or 0, kv[0])):
        if value is not None:
            public.append('    <public type="%s" name="%s" id="0x%08x" />'
                          % (kind, name.replace('_', '.') if kind == 'style' else name, value))
    public.append('</resources>')
    write(os.path.join(res_root, 'values', 'public.xml'), '\n'.join(public) + '\n')

    have = defined(res_root)
    values = {}
    for (kind, name) in sorted(symbols):
        if (kind, name) in have:
            continue
        if kind == 'string':
            values.setdefault(kind, []).append('<string name="%s">%s</string>' % (name, words(name)))
        elif kind == 'color':
            values.setdefault(kind, []).append('<color name="%s">%s</color>' % (name, color_for(name)))
        elif kind == 'dimen':
            values.setdefault(kind, []).append('<dimen name="%s">%s</dimen>' % (name, dimen_for(name)))
        elif kind == 'integer':
            values.setdefault(kind, []).append('<integer name="%s">300</integer>' % name)
        elif kind == 'array':
            values.setdefault(kind, []).append('<string-array name="%s" />' % name)
        elif kind == 'attr':
            values.setdefault(kind, []).append('<attr name="%s" format="reference|color|dimension|float|integer|boolean|string" />' % name)
        elif kind == 'id':
            values.setdefault(kind, []).append('<item type="id" name="%s" />' % name)
        elif kind == 'style':
            values.setdefault(kind, []).append('<style name="%s" />' % name.replace('_', '.'))
        elif kind in ('drawable', 'mipmap'):
            write(os.path.join(res_root, kind, name + '.xml'),
                  '<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholder art -->\n<shape %s android:shape="rectangle">\n'
                  '    <solid android:color="%s" />\n    <size android:width="24dp" android:height="24dp" />\n</shape>\n'
                  % (ANDROID, '#FF9E9E9E' if 'bg' not in name else '#FFE0E0E0'))
        elif kind == 'layout':
            write(os.path.join(res_root, 'layout', name + '.xml'),
                  '<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholder until its screen comes into the build -->\n'
                  '<FrameLayout %s\n    android:layout_width="match_parent"\n    android:layout_height="match_parent" />\n' % ANDROID)
        elif kind == 'anim':
            write(os.path.join(res_root, 'anim', name + '.xml'),
                  '<?xml version="1.0" encoding="utf-8"?>\n<alpha %s\n    android:duration="300"\n'
                  '    android:fromAlpha="0.0"\n    android:toAlpha="1.0" />\n' % ANDROID)
        elif kind == 'raw':
            if re.match(r'(icon_|loading|progress|scan_)', name):
                write(os.path.join(res_root, 'raw', name + '.json'),
                      '{"v":"5.7.4","fr":30,"ip":0,"op":30,"w":100,"h":100,"layers":[]}\n')
            else:
                silent_wav(os.path.join(res_root, 'raw', name + '.wav'))
        elif kind == 'xml':
            write(os.path.join(res_root, 'xml', name + '.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<full-backup-content />\n')
        else:
            print('no placeholder for', kind, name)
    for kind, entries in values.items():
        write(os.path.join(res_root, 'values', 'placeholder_%ss.xml' % kind),
              '<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholders: an entry moves to a real values file when its user comes in -->\n'
              '<resources>\n' + ''.join('    %s\n' % e for e in entries) + '</resources>\n')
    attrs = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for name, members in sorted(styleables.items()):
        if ('styleable', name) in have:
            continue
        attrs.append('    <declare-styleable name="%s">' % name)
        attrs += ['        <attr name="%s" />' % a for a in members]
        attrs.append('    </declare-styleable>')
    attrs.append('</resources>')
    if len(attrs) > 3:
        write(os.path.join(res_root, 'values', 'attrs.xml'), '\n'.join(attrs) + '\n')


if __name__ == '__main__':
    main()
