#!/bin/bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven resolved, puts
# their classes on the class path, compiles the resources with Debian's aapt into R.java files
# (the app's, the chat module's and each library's, all with final ids) and resources.ap_ for
# Robolectric, and makes the TLS keys of the chat server replacement.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f $FRAMEWORK ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

mkdir -p $A/aars $T/classes $A/test-classes $T/generated-sources/r
IFS=: read -r -a APP_AARS <<< "$(cat $A/app-aars.txt)"
IFS=: read -r -a TEST_AARS <<< "$(cat $A/test-aars.txt)"

unpack() { # $1 aar, $2 classes dir; prints the unpacked folder
  local dir=$A/aars/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    # aapt v1 does not know the short form of an id item
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null
  done
  echo "$dir"
}

RES_ARGS=()
PACKAGES=com.welverel.chatkit
for aar in "${APP_AARS[@]}"; do
  dir=$(unpack "$aar" $T/classes)
  if [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; then
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES:$pkg"
  fi
done
for aar in "${TEST_AARS[@]}"; do
  case " ${APP_AARS[*]} " in *" $aar "*) continue ;; esac
  unpack "$aar" $A/test-classes >/dev/null
done

cp src/main/AndroidManifest.xml $A/AndroidManifest.xml
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M $A/AndroidManifest.xml \
  -I $FRAMEWORK -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J $T/generated-sources/r --output-text-symbols $A --extra-packages "$PACKAGES" \
  -F $A/resources.ap_

# TLS keys of the chat server replacement, trusted by the JVM that runs the app
TLS=$T/tls
if [ ! -f $TLS/truststore.p12 ]; then
  mkdir -p $TLS
  keytool -genkeypair -alias im -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
    -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore $TLS/server.p12 \
    -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias im -keystore $TLS/server.p12 -storepass changeit -rfc -file $TLS/im.pem >/dev/null 2>&1
  keytool -importcert -noprompt -alias im -file $TLS/im.pem -storetype PKCS12 \
    -keystore $TLS/truststore.p12 -storepass changeit >/dev/null 2>&1
fi
