/*
 * Lets the user record a reason and a camera photo for one order, and send both to the web
 * service. onCreate reads the order ID from the launching intent and wires the buttons. The
 * capture button sends the camera app to a file in the app folder. When the camera returns,
 * onActivityResult decodes that file into bytesHinh and a scaled preview, then deletes the file.
 * The upload button starts getStateOfOrder only once a reason is typed and a photo is held; a
 * "true" reply broadcasts a list refresh and closes the screen.
 */
package calrivo.products.dananh.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.utils.ScalingUtilities;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

public class MH10_NVGH_Rot_Toa extends AppCompatActivity {

    Toolbar toolbar;
    EditText edSearch;
    EditText edLyDo;
    Button btnUploadServer;
    Button btnChupHinh;
    ImageView imageChup;
    /**
     * Encoded photo produced by handleCameraPhoto. It stays null until a photo is decoded, and
     * while it is null the upload button does nothing.
     */
    byte[] bytesHinh;
    /**
     * Screen size in pixels, taken in onCreate, which sets the preview target: full width by two
     * thirds of the height.
     */
    private  int width = 0;
    private  int height = 0;
    /**
     * Static and reassigned on every onCreate; createImageFile builds the photo path under it.
     */
    public static String appFolder;
    WebServices ws;
    Database db;
    String orderID="";
    String clientID="";
    ProgressDialog pd;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Path given to the camera app. It is empty until dispatchTakePictureIntent builds a file, and
     * onActivityResult reads it to find the photo.
     */
    String file_capture="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvgh_rot_toa);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.width = displaymetrics.widthPixels;
        this.height = displaymetrics.heightPixels;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        edSearch = (EditText) findViewById(R.id.edSearch);
        getSupportActionBar().setTitle(null);
        toolbar_title.setText("Rớt toa");
        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edSearch.setVisibility(View.GONE);

        edLyDo=(EditText)findViewById(R.id.edLyDo);
        btnChupHinh =(Button)findViewById(R.id.btnChupHinh);
        imageChup=(ImageView)findViewById(R.id.imageChup);
        btnUploadServer=(Button)findViewById(R.id.btnGuiLenServer);

        appFolder = Utilities.createMedinetFolder(MH10_NVGH_Rot_Toa.this);
        ws=new WebServices(MH10_NVGH_Rot_Toa.this);
        db=Database.getInstance(MH10_NVGH_Rot_Toa.this);
        // Stays null if the launcher gave no "orderID" extra, and is passed on unchanged to the
        // task.
        orderID=getIntent().getStringExtra("orderID");
        // cho nay xy ly hinh roi chon nut hinh len server
        btnChupHinh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });
        btnUploadServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with an empty reason or no decoded photo is ignored without any message.
                if (!edLyDo.getText().toString().equals("") && bytesHinh!=null) {
                    if (Utilities.checkInternetConnection(v.getContext())) {
                        // The order ID is the task's only parameter and is read back as params[0].
                        new getStateOfOrder().execute(orderID);
                    } else {
                        Utilities.showAlertDialog(v.getContext(), "Thông báo", "Không có Internet. Vui lòng kết nối internet!");
                    }
                }
            }
        });
        clientID=getIntent().getStringExtra("clientID");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed camera request is handled; on cancel the earlier preview and bytes stay
        // as they were.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Log.d("file_capture", "la:" + file_capture);
            if (!file_capture.equals("")) {
                File file = new File(file_capture) ;
                // The camera can report OK without having written the file, so existence is
                // checked before decoding.
                if (file.exists()) {
                    handleCameraPhoto(imageChup, file_capture);
                }
            }
        }
    }
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app to handle the intent, the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                // The path must be stored before the camera starts, because onActivityResult only
                // has this field to find the photo. If file creation throws, the field keeps its
                // old value and no camera starts.
                file_capture=photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(this,
                            "calrivo.products.dananh.provider",
                            photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File storageDir = new File(appFolder);
        // Only the path is built here; the camera app writes the file.
        File image =new File(storageDir +"/"+ timeStamp +".jpg");
        return image;
    }
    public  void handleCameraPhoto(ImageView imageView,String path)
    {
        if(path!=null)
        {
            BitmapFactory.Options bmOptions =new BitmapFactory.Options();
            Bitmap bmp=BitmapFactory.decodeFile(path, bmOptions);
            if(bmp!=null)
            {
                // The bytes are taken from the full-size bitmap before recycle() frees its pixels,
                // so these lines must keep this order.
                bytesHinh= Utilities.convertToBase64(bmp);
                // Cropped to the screen width and two thirds of its height; for example, 1080×1920
                // gives a 1080×1280 preview, rotated by the orientation read from the file.
                Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bmp, width, height *2/3, ScalingUtilities.ScalingLogic.CROP,ScalingUtilities.getFileOrientation(path));
                bmp.recycle();
                imageView.setImageBitmap(scaledBitmap);
                File f = new File(path) ;
                // The photo now exists only in bytesHinh and the preview, so retaking it needs a
                // new capture.
                f.delete() ;
            }

        }
    }
    /**
     * Sends the report in the background: state 3, the current date, the typed reason and the
     * photo bytes. It shows a progress dialog while the call runs.
     */
    public class getStateOfOrder extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the field so onPostExecute can dismiss it.
            pd=new ProgressDialog(MH10_NVGH_Rot_Toa.this);
            pd.setMessage("Đang cập nhật . . .");
            pd.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String returnResult=null;
            try {
                // On ParseException the result stays null, so onPostExecute closes the dialog and
                // shows nothing.
                returnResult=ws.getStateOfOrder(db.getEmployees(),params[0],Utilities.DateCurrent(),3,edLyDo.getText().toString(),bytesHinh);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return returnResult;
        }

        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            pd.dismiss();
            // A null result shows no message. Only the exact string "true" counts as success; any
            // other string shows the failure toast.
            if(returnResult!=null)
            {
                if(returnResult.equals("true")){
                    Toast.makeText(MH10_NVGH_Rot_Toa.this,"Cập nhật thành công",Toast.LENGTH_LONG).show();
                    //// sendBroadcast dung lai man hinh
                    Intent intent=new Intent();
                    // The broadcast tells the order list that listens for this action to reload,
                    // and finish() then returns the user to it.
                    intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_REFESH_SCREEN_DON_HANG_GIAO_1);
                    sendBroadcast(intent);
                    finish();
                }
                else { Toast.makeText(MH10_NVGH_Rot_Toa.this,"Cập nhật thất bại",Toast.LENGTH_LONG).show();}
            }
        }
    }
}
