#!/bin/sh
# Makes the stand-in server's TLS key pair for the host names in stubs/hosts, and a trust store
# holding its certificate, in the build directory given as $1. No key is committed.
set -e
dir="$1"
here=$(dirname "$0")
[ -f "$dir/stub-keys.jks" ] && [ -f "$dir/stub-trust.jks" ] && [ "$dir/stub-keys.jks" -nt "$here/hosts" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/stub-keys.jks" "$dir/stub-trust.jks" "$dir/stub.cer"
san=$(grep -v '^#' "$here/hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -keystore "$dir/stub-keys.jks" -storepass changeit -keypass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" -ext "san=$san" >/dev/null 2>&1
keytool -exportcert -keystore "$dir/stub-keys.jks" -storepass changeit -alias stub -file "$dir/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$dir/stub-trust.jks" -storepass changeit -alias stub -file "$dir/stub.cer" >/dev/null 2>&1
