#!/usr/bin/env python3
"""Points 004 callers of the missing decoder names at text.compaction.TextLookup, and the
survey's group (a) renames; run on files given as arguments."""
import re, sys
MAP = [
 (r'\b(?:TextCipher|StringDecryptor)\.decodeChars\(', 'TextLookup.shiftSingleInterned('),
 (r'\b(?:TextCipher|StringDecryptor)\.decodeTriple\(', 'TextLookup.shiftPairInterned('),
 (r'\bStringDecryptor\.decodeWithKey\(', 'TextLookup.shiftSingle('),
 (r'\bStringDecryptor\.decodeWithPair\(', 'TextLookup.shiftPair('),
 (r'\bStringDecoder\.decode\(', 'TextLookup.shiftSingleInterned('),
 (r'\bStringDecoder\.decodeShort\(', 'TextLookup.shiftSingle('),
 (r'\bStringDecoder\.decodeWithKey\(', 'TextLookup.shiftPairInterned('),
 (r'\bStringDecoder\.decodeExtended\(', 'TextLookup.shiftPair('),
 (r'\bStringDecoder\.decodeKeyed\(', 'TextLookup.shiftPairInterned('),
]
for path in sys.argv[1:]:
    s = open(path).read(); o = s
    for a, b in MAP:
        s = re.sub(a, b, s)
    if s != o and 'import text.compaction.TextLookup;' not in s:
        s = re.sub(r'^(package [\w.]+;\n)', r'\1\nimport text.compaction.TextLookup;\n', s, count=1, flags=re.M)
    if s != o:
        open(path, 'w').write(s); print('pointed', path)
