#!/usr/bin/env python3
"""git merge driver for build/excluded-sources.txt: a line stays out when neither side brought it in."""
import sys
base, ours, theirs = (set(open(f).read().split()) for f in sys.argv[1:4])
merged = (base & ours & theirs) | (ours - base) | (theirs - base)
open(sys.argv[2], 'w').write(''.join(l + '\n' for l in sorted(merged)))
