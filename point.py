#!/usr/bin/env python3
"""Points 004 callers of the decoder under its other names (TextCipher, StringDecryptor,
StringDecoder) at text.compaction.TextLookup, by the number of key characters."""
import re, sys
INTERNED = {'decode', 'decodeChars', 'decodeTriple', 'decodeWithKey', 'decodeKeyed'}
CALL = re.compile(r'\b(TextCipher|StringDecryptor|StringDecoder)\.(decode\w*)\(')
def args_end(s, i):
    depth, q = 1, None
    n = 1
    while depth:
        c = s[i]
        if q:
            if c == '\\': i += 1
            elif c == q: q = None
        elif c in '"\'': q = c
        elif c == '(': depth += 1
        elif c == ')': depth -= 1
        elif c == ',' and depth == 1: n += 1
        i += 1
    return i, n
for path in sys.argv[1:]:
    s = open(path).read(); out = []; pos = 0
    for m in CALL.finditer(s):
        if m.start() < pos: continue
        owner, name = m.groups()
        if owner == 'StringDecryptor' and name in ('decodeWithKey',): interned = False
        elif owner == 'StringDecryptor' and name == 'decodeWithPair': interned = False
        else: interned = name in INTERNED
        end, n = args_end(s, m.end())
        fn = ('shiftSingle' if n == 3 else 'shiftPair') + ('Interned' if interned else '')
        out.append(s[pos:m.start()] + 'TextLookup.' + fn + '(')
        pos = m.end()
    if out:
        s = ''.join(out) + s[pos:]
        if 'import text.compaction.TextLookup;' not in s:
            s = re.sub(r'^(package [\w.]+;\n)', r'\1\nimport text.compaction.TextLookup;\n', s, count=1, flags=re.M)
        open(path, 'w').write(s); print('pointed', path)
