// One pass of a separable blur along u_dir, reaching u_strength window pixels each way.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_resolution;
uniform float u_strength;
uniform vec2 u_dir;

void main() {
    vec2 tap = u_dir * (u_strength / 4.0) / u_resolution;
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2;
    sum += (texture2D(u_texture, v_texCoords + tap) + texture2D(u_texture, v_texCoords - tap)) * 0.16;
    sum += (texture2D(u_texture, v_texCoords + 2.0 * tap) + texture2D(u_texture, v_texCoords - 2.0 * tap)) * 0.12;
    sum += (texture2D(u_texture, v_texCoords + 3.0 * tap) + texture2D(u_texture, v_texCoords - 3.0 * tap)) * 0.08;
    sum += (texture2D(u_texture, v_texCoords + 4.0 * tap) + texture2D(u_texture, v_texCoords - 4.0 * tap)) * 0.04;
    gl_FragColor = v_color * sum;
}
