#!/usr/bin/env bash
# Makes the R classes and the resource apk with Debian's aapt v1, and Robolectric's test_config.properties.
# Run by exec-maven-plugin in generate-sources, after the AARs were unzipped under target/aar.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
t=$base/target
res_args=(-S src/main/res)
pkgs=com.mnc.radioaggregator:com.belsaro.account.rctiaccountsdk
for d in "$t"/aar/main/*/; do
  if [ -d "$d/res" ]; then
    # aapt v1 does not know <id name="x"/>
    { grep -rlE '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a -c "${pkg//.//}/R\\$" >/dev/null; then
    pkgs="$pkgs:$pkg"
  fi
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${assets[@]}" -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mitero.roov
PROPS
# BuildConfig as the Android build makes it (flavour "production"; see ConstantsUtil)
mkdir -p "$t/generated-sources/r/com/mitero/roov"
cat > "$t/generated-sources/r/com/mitero/roov/BuildConfig.java" <<JAVA
package com.mitero.roov;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitero.roov";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "2.6.2";
  // Settings: the servers the app talks to; the defaults are the code's own, a run or test points them elsewhere.
  public static final String API_BASE_URL = System.getProperty("roov.api.url", "https://api.radio-app.example");
  public static final String SSO_AUTH_URL = System.getProperty("roov.sso.auth.url", "https://passport.belsaro.com/login");
  public static final String SSO_TOKEN_URL = System.getProperty("roov.sso.token.url", "https://passport.belsaro.com/api/auth/token");
  public static final String SSO_USERINFO_URL = System.getProperty("roov.sso.userinfo.url", "https://api-auth.belsaro.com/v1/user/info");
}
JAVA
