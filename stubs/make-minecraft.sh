#!/usr/bin/env bash
# Stand-in for Minecraft, which is not rebuilt: writes FOLDER/.minecraft/versions/1.7.2 with a
# small 1.7.2.jar (a manifest and a signature file under META-INF/, a.class and b.class) and a
# 1.7.2.json, laid out as a 1.7.2 install lays them. Usage: stubs/make-minecraft.sh FOLDER
set -e
v="$1/.minecraft/versions/1.7.2"
tmp=$(mktemp -d)
mkdir -p "$v" "$tmp/META-INF"
printf 'Manifest-Version: 1.0\n' > "$tmp/META-INF/MANIFEST.MF"
printf 'Signature-Version: 1.0\n' > "$tmp/META-INF/SIGNER.SF"
printf 'original a' > "$tmp/a.class"
printf 'original b' > "$tmp/b.class"
jar cfM "$v/1.7.2.jar" -C "$tmp" .
rm -rf "$tmp"
cat > "$v/1.7.2.json" <<'JSON'
{
  "id": "1.7.2",
  "type": "release",
  "mainClass": "a"
}
JSON
