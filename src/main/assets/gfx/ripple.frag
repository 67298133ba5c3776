// A ring that spreads from u_center (window pixels) as u_progress runs from 0 to 1, bending the
// picture it passes over and fading as it goes.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_progress;
uniform vec2 u_center;
uniform vec2 u_resolution;

void main() {
    vec2 toPixel = gl_FragCoord.xy - u_center;
    float dist = length(toPixel);
    float radius = u_progress * length(u_resolution);
    float ring = exp(-pow((dist - radius) / 12.0, 2.0)) * (1.0 - u_progress);
    vec2 offset = dist > 0.0 ? toPixel / dist * ring * 6.0 / u_resolution : vec2(0.0);
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords + offset);
}
