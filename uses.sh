#!/bin/bash
# uses.sh NAME : lines using NAME in 004 sources (main+unbuilt), plus @Override methods of implementors
cd /work/wt/p004/004_app/src
grep -rn --include=*.java -E "\b$1\b" main unbuilt | grep -v "^\S*:\s*\*\|^\S*:\s*//" | sed 's|^[a-z]*/java/||' | cut -c1-220
for f in $(grep -rlE --include=*.java "(implements|extends) ([A-Za-z, .]*\b)?$1\b" main unbuilt); do echo "-- impl $f"; grep -A1 "@Override" $f | grep -v "@Override\|^--" | cut -c1-160; done
