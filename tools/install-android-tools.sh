#!/usr/bin/env bash
# Installs what tools/android-res.sh needs from Debian if missing: aapt, the API 29
# framework-res.apk it links against (android-framework-res) and unzip.
set -euo pipefail
if command -v aapt >/dev/null 2>&1 && command -v unzip >/dev/null 2>&1 \
   && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
sudo=""
[ "$(id -u)" -eq 0 ] || sudo="sudo"
export DEBIAN_FRONTEND=noninteractive
$sudo apt-get update -qq
$sudo apt-get install -y -qq aapt android-framework-res unzip >/dev/null
