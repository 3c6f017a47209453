#!/usr/bin/env bash
# Starts the stand-in servers of stubs/ and runs the app on the Robolectric host (src/test/java/co/belvirex/app/example/RunApp.java):
# it launches the launcher activity, follows each activity started, prints each screen's texts and saves screenshots in target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
if [ -f stubs/start.sh ]; then bash stubs/start.sh; fi
mvn -q -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v "^\[Robolectric\] WARN"
