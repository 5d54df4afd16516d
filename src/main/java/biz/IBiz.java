package biz;

// 业务接口
public interface IBiz {
}
