#!/usr/bin/env bash
# Builds and starts one of the programs:
#   ./run.sh obvaria.Obvaria [FILE]    the viewer
#   ./run.sh torriDor.torriDor_2       the profile window alone
#   ./run.sh rallania.RallaNia [FILE]  a dump of any file
# APPDATA and TEMP (Windows' variables, which the code builds its folders from) are set to folders
# on this machine when unset, the data files are installed into $APPDATA/obvaria when absent, and
# stubs/bin (stand-ins for the Windows shell) comes first on PATH.
set -e
here=$(cd "$(dirname "$0")" && pwd)
export APPDATA="${APPDATA:-$HOME/.config}"
export TEMP="${TEMP:-${TMPDIR:-/tmp}}"
mkdir -p "$APPDATA/obvaria/help" "$TEMP"
res="$here/src/main/resources"
[ -e "$APPDATA/obvaria/codepage.xml" ] || cp "$res/codepage.xml" "$APPDATA/obvaria/codepage.xml"
[ -e "$APPDATA/obvaria/help/index.htm" ] || cp "$res/help/index.htm" "$APPDATA/obvaria/help/index.htm"
export PATH="$here/stubs/bin:$PATH"
mvn -B -q -f "$here/pom.xml" compile dependency:build-classpath -Dmdep.outputFile="$here/target/classpath.txt"
exec java -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" "$@"
