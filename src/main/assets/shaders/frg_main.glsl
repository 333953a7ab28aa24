// The dial's effects: u_is_X turns effect X on, u_X_value (0..1) is its strength;
// u_is_animation moves the rain and fire with u_time.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;
uniform int u_is_animation;
uniform int u_is_rain;
uniform float u_rain_value;
uniform int u_is_bloom;
uniform float u_bloom_value;
uniform int u_is_fire;
uniform float u_fire_value;
uniform int u_is_hsv;
uniform float u_hsv_value;
uniform int u_is_invert;
uniform float u_invert_value;
uniform int u_is_sepia;
uniform float u_sepia_value;
uniform int u_is_grayscale;
uniform float u_grayscale_value;

vec3 hueShift(vec3 c, float turn) {
    const vec3 k = vec3(0.57735);
    float a = turn * 6.2831853;
    return c * cos(a) + cross(k, c) * sin(a) + k * dot(k, c) * (1.0 - cos(a));
}

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float t = u_is_animation == 1 ? u_time : 0.0;
    if (u_is_rain == 1) {
        float drop = step(0.97, fract(sin(floor(v_texCoords.x * 80.0) * 12.9898) * 43758.5453 + v_texCoords.y + t));
        c.rgb = mix(c.rgb, vec3(0.7, 0.8, 1.0), drop * u_rain_value);
    }
    if (u_is_bloom == 1) {
        vec4 blur = texture2D(u_texture, v_texCoords + vec2(0.004, 0.0)) + texture2D(u_texture, v_texCoords - vec2(0.004, 0.0))
                + texture2D(u_texture, v_texCoords + vec2(0.0, 0.004)) + texture2D(u_texture, v_texCoords - vec2(0.0, 0.004));
        c.rgb += blur.rgb * 0.25 * u_bloom_value;
    }
    if (u_is_fire == 1) {
        float flame = (1.0 - v_texCoords.y) * (0.5 + 0.5 * sin(v_texCoords.x * 40.0 + t * 6.0));
        c.rgb = mix(c.rgb, vec3(1.0, 0.4, 0.0), flame * u_fire_value);
    }
    if (u_is_hsv == 1) c.rgb = hueShift(c.rgb, u_hsv_value);
    if (u_is_invert == 1) c.rgb = mix(c.rgb, 1.0 - c.rgb, u_invert_value);
    if (u_is_sepia == 1) {
        vec3 sepia = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)));
        c.rgb = mix(c.rgb, sepia, u_sepia_value);
    }
    if (u_is_grayscale == 1) c.rgb = mix(c.rgb, vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))), u_grayscale_value);
    gl_FragColor = c;
}
