#!/usr/bin/env bash
# Compiles the tree as it is now (src/main/java less tools/exclude.txt, plus stubs/) into /tmp/build-NAME, offline,
# and prints the compiler's errors. Usage: tools/check.sh NAME [excluded files to take in for this run ...]
# With CHECK_GOAL=test-compile (or test) it goes further than compile.
set -uo pipefail
name=${1:?usage: tools/check.sh NAME [files...]}; shift
cd "$(dirname "$0")/.."
include=$(IFS=:; echo "$*")
out=/tmp/build-$name
mvn -B -o -q ${CHECK_GOAL:-compile} -Dbuild.dir="$out" -Dinclude.files="$include" > "$out.log" 2>&1
rc=$?
grep -E '^\[ERROR\]|^e: |error:' "$out.log" | grep -v -E 'Failed to execute goal|To see the full stack|Re-run Maven|For more information|Help 1|^\[ERROR\] *$|-> \[Help' | sed "s|file://$out/staged-java/||; s|$out/staged-java/||" > "$out.errors"
head -${CHECK_LINES:-300} "$out.errors"
echo "errors per file:"; grep -oE '^\[ERROR\] [^ :]+\.(kt|java)' "$out.errors" | sort | uniq -c | sort -rn | head -40
[ $rc -eq 0 ] && echo "check: OK" || echo "check: FAILED (full log: $out.log)"
exit $rc
