#!/usr/bin/env bash
# Starts the stand-in backend, then the app on Robolectric (src/test/java/com/velrenia/etsds/AppStart.java):
# the launcher activity runs for a few seconds; its window goes to target/start/screen.png, its texts are printed.
set -euo pipefail
cd "$(dirname "$0")/.."
. scripts/server.sh
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
echo "window: target/start/screen.png"
cat target/start/texts.txt
