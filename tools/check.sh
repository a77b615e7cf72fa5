#!/usr/bin/env bash
# Compiles the tree as it is now (src/main/java less tools/exclude.txt, plus stubs/) into /tmp/build-NAME, offline,
# and prints the compiler's errors. Usage: tools/check.sh NAME [excluded files to take in for this run ...]
# With CHECK_GOAL=test-compile (or test) it goes further than compile.
set -uo pipefail
name=${1:?usage: tools/check.sh NAME [files...]}; shift
cd "$(dirname "$0")/.."
cat <<'NOTE'
NOTE from the lead: a NEW file under src/main/java is in the build at once (it is not in tools/exclude.txt). While
one of yours does not compile yet, add its path to tools/exclude.txt (append a line; never rewrite the file), try it
with `tools/check.sh NAME path ...`, and remove the line when it compiles. Files listed there are NOT compiled.
Fix errors in your own files; errors in others' files: wait a few minutes and try again. stubs/ is always compiled.
NOTE
include=$(IFS=:; echo "$*")
out=/tmp/build-$name
mvn -B -o -q ${CHECK_GOAL:-compile} -Dbuild.dir="$out" -Dinclude.files="$include" > "$out.log" 2>&1
rc=$?
grep -E '^\[ERROR\]|^e: |error:' "$out.log" | grep -v -E 'Failed to execute goal|To see the full stack|Re-run Maven|For more information|Help 1|^\[ERROR\] *$|-> \[Help' | sed "s|file://$out/staged-java/||; s|$out/staged-java/||" > "$out.errors"
head -${CHECK_LINES:-300} "$out.errors"
echo "errors per file:"; grep -oE '^\[ERROR\] [^ :]+\.(kt|java)' "$out.errors" | sort | uniq -c | sort -rn | head -40
[ $rc -eq 0 ] && echo "check: OK" || echo "check: FAILED (full log: $out.log)"
exit $rc
