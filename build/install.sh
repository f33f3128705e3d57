#!/usr/bin/env bash
# Installs what the build needs beside the JDK and Maven: Debian's aapt and framework resources,
# unzip, gcc for the native library, and the DejaVu fonts that the stand-in server hands out.
set -euo pipefail
need=()
for p in aapt android-framework-res unzip gcc fonts-dejavu-core; do
  dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
