#!/usr/bin/env bash
# ./run.sh test          builds the app and runs its tests against the stub server
# ./run.sh app [TAP...]  starts the app under Robolectric and prints each screen it reaches;
#                        each TAP is a view id name tapped on the settled screen, in order
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/server/up.sh
case "${1:-}" in
  test) mvn -B test ;;
  app) shift; taps=$(IFS=,; echo "$*")
       mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dtaps="$taps" ;;
  *) echo "usage: ./run.sh test | ./run.sh app [TAP...]" >&2; exit 2 ;;
esac
