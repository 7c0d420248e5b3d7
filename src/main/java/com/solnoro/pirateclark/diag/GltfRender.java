package com.solnoro.pirateclark.diag;

import com.solnoro.pirateclark.client.gltf.GltfLoader;
import com.solnoro.pirateclark.client.gltf.GltfModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Headless orthographic front-view renderer for visually validating a GLB (and its CPU-skinning
 * + texture) without launching Minecraft. Loads the model, poses it (rest or mid-animation),
 * projects every triangle onto the X/Y plane with a basic depth buffer, textures it with the
 * model's UVs sampled from the PNG, and writes a PNG.
 */
public class GltfRender {
    /**
     * Fixed output size in pixels. The model is fitted inside it with a 40 px margin.
     */
    static final int W=520, H=1000;

    /**
     * Static so raster can sample it. main must set it before any render call.
     */
    static BufferedImage tex;

    public static void main(String[] args) throws Exception {
        String modelPath = args.length>0 ? args[0] : "src/main/resources/assets/pirateclark/models/clark/clark.glb";
        String texPath   = args.length>1 ? args[1] : "src/main/resources/assets/pirateclark/textures/entity/clark.png";
        String clip      = args.length>2 ? args[2] : "Run";
        String prefix    = args.length>3 ? args[3] : "diag_clark";

        GltfModel m; try(InputStream in=new FileInputStream(modelPath)){ m=GltfLoader.load(in); }
        tex = ImageIO.read(new File(texPath));
        System.out.println("texture "+tex.getWidth()+"x"+tex.getHeight()+" hasAlpha="+tex.getColorModel().hasAlpha());
        // count how many texels fall below the cutout alpha threshold (candidates for see-through panels)
        int transparent=0, total=tex.getWidth()*tex.getHeight();
        // Alpha is the top byte of ARGB. The threshold of 128 matches the cutout test in raster.
        for(int y=0;y<tex.getHeight();y++)for(int x=0;x<tex.getWidth();x++){ int a=(tex.getRGB(x,y)>>>24)&0xff; if(a<128)transparent++; }
        System.out.printf("texels with alpha<128: %d / %d (%.1f%%)%n", transparent, total, 100.0*transparent/total);

        Matrix4f[] out = new Matrix4f[m.nodes.length];
        for(int i=0;i<out.length;i++) out[i]=new Matrix4f();
        GltfModel.Animation a=m.getAnimation(clip);
        // A missing clip leaves a null, and render then draws the rest pose.
        if(a==null && !m.animations.isEmpty()) System.out.println("clip '"+clip+"' missing, rendering REST pose");
        // t=0 without and with alpha test, plus one mid-animation frame if the clip exists
        render(m,out,a,0f, prefix+"_noalpha.png", false);
        render(m,out,a,0f, prefix+"_cutout.png", true);
        if(a!=null) render(m,out,a,a.duration*0.5f, prefix+"_mid.png", true);
    }

    /** Poses the model, CPU-skins it, projects it and samples the texture per pixel. */
    static void render(GltfModel m, Matrix4f[] out, GltfModel.Animation anim, float t, String file, boolean alphaTest) {
        m.computeWorldMatrices(anim,t,false,out);
        // collect triangles: {x,y,z} x3 then {u,v} x3, posed per-primitive while we still
        // know which world matrix / skin applies.
        List<float[]> tris=new ArrayList<>();
        float minH=1e9f,maxH=-1e9f,minV=1e9f,maxV=-1e9f; Vector3f v=new Vector3f();
        for(int n=0;n<m.nodes.length;n++){
            int mesh=m.nodes[n].mesh; if(mesh<0)continue;
            for(GltfModel.Primitive p : m.meshes[mesh]){
                float[] pos=p.positions;
                boolean skinned=(m.nodes[n].skin>=0 && p.skinned());
                if(skinned){
                    Matrix4f[] jm=m.computeJointMatrices(m.nodes[n].skin,out);
                    pos=new float[p.positions.length]; GltfModel.skinVertices(p,jm,pos,null);
                }
                int[] idx=p.indices;
                for(int ti=0;ti+2<idx.length;ti+=3){
                    // Layout: indices 0-8 hold x,y,z for three vertices and 9-14 hold u,v for
                    // three vertices.
                    float[] tri=new float[15];
                    for(int k=0;k<3;k++){
                        int vIdx=idx[ti+k], vi=vIdx*3;
                        v.set(pos[vi],pos[vi+1],pos[vi+2]);
                        if(!skinned) out[n].transformPosition(v);
                        tri[k*3]=v.x; tri[k*3+1]=v.y; tri[k*3+2]=v.z;
                        tri[9+k*2]  = p.uvs!=null?p.uvs[vIdx*2]:0f;
                        tri[9+k*2+1]= p.uvs!=null?p.uvs[vIdx*2+1]:0f;
                        // Bounds cover X and Y only. Z is used purely for depth.
                        minH=Math.min(minH,v.x);maxH=Math.max(maxH,v.x);minV=Math.min(minV,v.y);maxV=Math.max(maxV,v.y);
                    }
                    tris.add(tri);
                }
            }
        }
        // fit + project
        float rangeH=Math.max(maxH-minH,0.01f), rangeV=Math.max(maxV-minV,0.01f);
        // One uniform scale fits the tighter axis. With rangeH 2 and rangeV 7: 440/2 = 220 and
        // 920/7 ≈ 131.4, so 131.4 is used.
        float margin=40f, scale=Math.min((W-2*margin)/rangeH,(H-2*margin)/rangeV);
        float cH=(minH+maxH)/2f;
        BufferedImage img=new BufferedImage(W,H,BufferedImage.TYPE_INT_RGB);
        // Background colour, visible wherever no triangle is drawn.
        for(int i=0;i<W*H;i++) img.setRGB(i%W,i/W,0x304050);
        float[] zbuf=new float[W*H]; Arrays.fill(zbuf,-1e9f);
        for(float[] tri:tris){
            float[] sx=new float[3],sy=new float[3],sz=new float[3];
            // X is centred on the image. Y is flipped because image rows grow downward, and minV
            // sits on the bottom margin.
            for(int k=0;k<3;k++){ sx[k]=(tri[k*3]-cH)*scale+W/2f; sy[k]=H-margin-(tri[k*3+1]-minV)*scale; sz[k]=tri[k*3+2]; }
            raster(img,zbuf,sx,sy,sz,tri,alphaTest);
        }
        // A write failure is printed, not thrown, so later renders still run.
        try{ ImageIO.write(img,"png",new File(file)); System.out.println("wrote "+file);}catch(Exception e){e.printStackTrace();}
    }

    /** Textured, depth-tested triangle fill. Samples the PNG at texel floor(u*w), floor(v*h). */
    static void raster(BufferedImage img,float[] zbuf,float[] sx,float[] sy,float[] sz,float[] tri,boolean alphaTest){
        int minx=Math.max(0,(int)Math.floor(Math.min(sx[0],Math.min(sx[1],sx[2])))), maxx=Math.min(W-1,(int)Math.ceil(Math.max(sx[0],Math.max(sx[1],sx[2]))));
        int miny=Math.max(0,(int)Math.floor(Math.min(sy[0],Math.min(sy[1],sy[2])))), maxy=Math.min(H-1,(int)Math.ceil(Math.max(sy[0],Math.max(sy[1],sy[2]))));
        // d is twice the signed area. Dividing by it makes the weights positive inside for both
        // windings, so nothing is culled. Near-zero area triangles are skipped.
        float d=(sx[1]-sx[0])*(sy[2]-sy[0])-(sx[2]-sx[0])*(sy[1]-sy[0]); if(Math.abs(d)<1e-6f)return;
        for(int y=miny;y<=maxy;y++)for(int x=minx;x<=maxx;x++){
            float w0=((sx[1]-x)*(sy[2]-y)-(sx[2]-x)*(sy[1]-y))/d;
            float w1=((sx[2]-x)*(sy[0]-y)-(sx[0]-x)*(sy[2]-y))/d;
            float w2=1-w0-w1;
            if(w0<0||w1<0||w2<0)continue;
            float z=w0*sz[0]+w1*sz[1]+w2*sz[2];
            // Larger z wins, so +Z faces the viewer. The buffer starts at -1e9.
            int i=y*W+x; if(z<=zbuf[i])continue;
            // u,v from barycentric across the 3 verts (tri[9..],[11..],[13..]); affine
            // interpolation is exact under orthographic projection
            float u=w0*tri[9]+w1*tri[11]+w2*tri[13];
            float vv=w0*tri[10]+w1*tri[12]+w2*tri[14];
            // nearest-texel sample
            int tx=Math.max(0,Math.min(tex.getWidth()-1,(int)(u*tex.getWidth())));
            int ty=Math.max(0,Math.min(tex.getHeight()-1,(int)(vv*tex.getHeight())));
            int argb=tex.getRGB(tx,ty); int a=(argb>>>24)&0xff;
            // The alpha test comes before the depth write so holes never hide geometry behind
            // them.
            if(alphaTest && a<128)continue; // CUTOUT: transparent texel = hole
            zbuf[i]=z;
            int r=(argb>>16)&0xff,g=(argb>>8)&0xff,b=argb&0xff;
            // Each channel is raised by 40 and capped at 255.
            r=Math.min(255,r+40); g=Math.min(255,g+40); b=Math.min(255,b+40); // light so albedo reads
            img.setRGB(x,y,(r<<16)|(g<<8)|b);
        }
    }

}
