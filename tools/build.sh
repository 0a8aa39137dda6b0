#!/usr/bin/env bash
# Builds the app and runs its tests: bash tools/build.sh [maven goals...]   (default: test)
set -euo pipefail
cd "$(dirname "$0")/.."
python3 tools/build.py deps
mvn -B "${@:-test}"
