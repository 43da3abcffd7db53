#!/bin/sh
# Starts the program: the stand-ins (REST, IM) and the app under Robolectric (ConnectApplication,
# the launcher, the screen it routes to); prints that screen and saves target/start-screen.png.
# Usage: build/start.sh [account password]   (stand-in accounts: alice, bob, carol; password Test1234)
cd "$(dirname "$0")/.." && exec mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.account="${1:-}" -Dstart.password="${2:-}"
